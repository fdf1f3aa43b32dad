/*
 * Inflates a tab-button layout and fills up to four local buttons from
 * ModulesController.getTabModules in tab order. Clicks go either to the launcher menu or to the
 * module behind the tapped button. initTabMenu must run first, since it stores the XML and current
 * function id that onClick forwards. The button of the module currently shown is activated and
 * gets no click listener.
 */
package th.co.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

public class TabMenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * Slot i shows the module at index i of the sorted tab list, and onClick maps each id back to
	 * the same index.
	 */
	private static final Integer[] BTN_LOCAL_IDS = {
		R.id.ButtonLC1,R.id.ButtonLC2,
		R.id.ButtonLC3,R.id.ButtonLC4};
	/**
	 * Id of the module currently on screen, used to highlight its button and passed along on every
	 * click.
	 */
	private int localFunctionId;
	private String xml = "";
	private List<BaseAppModule> modules;

	/**
	 * Every constructor except the four-argument one applies R.style.TabArea as the default style
	 * resource.
	 */
	public TabMenuView(Context context) {
		super(context, null, 0, R.style.TabArea);

		initView();
	}
	
	public TabMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.style.TabArea);

		initView();
	}
	public TabMenuView(Context context, AttributeSet attrs) {
		super(context, attrs, 0, R.style.TabArea);

		initView();
	}

	public TabMenuView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

		initView();
	}
	
	private void initView() {

	}

	/**
	 * Always returns true. An empty module list leaves the inflated layout without listeners, even
	 * on the menu button.
	 */
	public boolean initTabMenu(String xml, int localFunctionId) {
		this.xml = xml;
		this.localFunctionId = localFunctionId;
		
		removeAllViews();
		inflate(getContext(), R.layout.base_tab_button, this);
		
		modules = ModulesController.getTabModules(getContext());
		if (modules == null || modules.isEmpty())
			return true;

		findViewById(R.id.ButtonMenu).setOnClickListener(this);

		for (int i=0; i<modules.size(); ++i) {
			ImageButton button = (ImageButton) findViewById(BTN_LOCAL_IDS[i]);
			String icon = modules.get(i).getTabMenuIcon();
			// Buttons whose module has no icon keep their inflated state and get no tag or
			// listener.
			if (icon == null || icon.isEmpty())
				continue;
			
			int badge = modules.get(i).getNumberOfBadge();
			// A positive badge count switches to the badge drawable by suffix. For example, an
			// icon named abc becomes abc_bd.
			if (badge > 0) {
				icon  = icon + "_bd";
			}
			// getIdentifier returns 0 when no drawable has that name, in which case the button is
			// left untouched.
			int resId = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
			if (resId == 0) {
				continue;
			}
			button.setImageResource(resId);
			button.setVisibility(View.VISIBLE);
			button.setTag(Integer.valueOf(modules.get(i).getId()));
			// The current module's button is only activated and gets no listener, so tapping it
			// does nothing.
			if (modules.get(i).getId() == localFunctionId) {
				button.setActivated(true);
			} else {
				button.setActivated(false);
				button.setOnClickListener(this);
			}
		}
		return true;
	}

	/**
	 * The menu button launches screen "201" with the current function id. Request "1" is sent for
	 * function ids 200, 201, 204 and 104, and "0" for all others.
	 */
	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.ButtonMenu) {
			// These menus open the launcher menu with request flag "1"
			if (localFunctionId == 200
					|| localFunctionId == 201
					|| localFunctionId == 204
					|| localFunctionId == 104) {
				ModulesController.startLauncherFromLocal(getContext(), "201", String.valueOf(localFunctionId), "1");
			} else {
				ModulesController.startLauncherFromLocal(getContext(), "201", String.valueOf(localFunctionId), "0");
			}
		} else if (viewId == R.id.ButtonLC1) {
			// Index 0 matches ButtonLC1 through BTN_LOCAL_IDS. The stored xml and function id are
			// passed on to the module.
			modules.get(0).startActivityFromLocal(getContext(), xml, localFunctionId);
		} else if (viewId == R.id.ButtonLC2) {
			modules.get(1).startActivityFromLocal(getContext(), xml, localFunctionId);
		} else if (viewId == R.id.ButtonLC3) {
			modules.get(2).startActivityFromLocal(getContext(), xml, localFunctionId);
		} else if (viewId == R.id.ButtonLC4) {
			modules.get(3).startActivityFromLocal(getContext(), xml, localFunctionId);
		}
	}
}
