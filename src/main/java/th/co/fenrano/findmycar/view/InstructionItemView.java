/*
 * Shows one instruction row whose text is a string resource. setName stores the resource id in an
 * InstructionItemParam, and an observer registered in initInstances passes it to the TextView,
 * which resolves the id to text. The layout must be inflated first so that the TextView the
 * observer uses exists.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.view.param.InstructionItemParam;

public class InstructionItemView extends FrameLayout {

    private InstructionItemParam mParam;
    private TextView name;

    public InstructionItemView(Context context) {
        super(context);

        initInflate();
        initInstances();
    }

    public InstructionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInflate();
        initInstances();
    }

    public InstructionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initInflate();
        initInstances();
    }

    public InstructionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initInflate();
        initInstances();
    }

    private void initInflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_instruction_item, this, true);

        name = findViewById(R.id.tvName);
    }

    private void initInstances() {
        mParam = new InstructionItemParam();

        // Registered with observeForever, so updates apply without any lifecycle owner; a null id
        // leaves the text unchanged.
        mParam.getName().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    // setText(int) looks the id up as a string resource, so a value that is not a
                    // string resource id throws Resources.NotFoundException.
                    name.setText(integer);
                }
            }
        });
    }

    public void setName(int nameRes) {
        mParam.setName(nameRes);
    }
}
