/*
 * Shows a back button and a list of instruction entries, each pairing a string resource with a
 * link. The list is built in code on every view creation and stored in an InstructParam. It
 * reaches the ListView through an observer that hands it to InstructParam.setItem. Back clicks go
 * to an InstructHandler.
 */
package th.co.fenrano.findmycar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.InstructionDao;
import th.co.fenrano.findmycar.fragment.handler.InstructHandler;
import th.co.fenrano.findmycar.fragment.param.InstructParam;

public class InstructFragment extends Fragment {

    private ContentView mContent;
    private InstructParam mParam;

    /**
     * Created in the constructor, so it exists from instantiation on, unlike mParam, which is made
     * in onCreate.
     */
    private InstructHandler mHandler;

    public static InstructFragment newInstance() {
        return new InstructFragment();
    }

    public InstructFragment() {
        mHandler = new InstructHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mParam = new InstructParam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_instruct, container, false);

        mContent = new ContentView(view);

        initInstances();

        return view;
    }

    private void initInstances() {
        // Registered before setList below. The observer is tied to the view lifecycle and is
        // removed when the view is destroyed, so a recreated view registers a fresh one without
        // stacking duplicates.
        mParam.getList().observe(getViewLifecycleOwner(), new Observer<List<InstructionDao>>() {
            @Override
            public void onChanged(List<InstructionDao> instructionDaos) {
                // A null list is ignored, and the ListView keeps what it already shows.
                if (instructionDaos != null) {
                    InstructParam.setItem(mContent.lvList, instructionDaos);
                }
            }
        });

        mContent.ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.onBack();
            }
        });

        // Nine fixed entries that all use the same link and differ only in their string resource.
        // They are rebuilt and set again each time the view is recreated.
        List<InstructionDao> list = new ArrayList<>();

        list.add(new InstructionDao(R.string.instruction_item_1, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_2, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_3, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_4, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_5, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_6, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_7, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_8, "https://www.google.co.th/"));
        list.add(new InstructionDao(R.string.instruction_item_9, "https://www.google.co.th/"));

        mParam.setList(list);
    }

    /**
     * Holds the widgets looked up from the inflated layout, for use by initInstances.
     */
    class ContentView {
        View vToolbar;
        AppCompatImageButton ibBack;
        AppCompatTextView tvInstruction;
        ListView lvList;

        public ContentView(View v) {
            vToolbar = v.findViewById(R.id.vToolbar);
            ibBack = (AppCompatImageButton) v.findViewById(R.id.ibBack);
            tvInstruction = (AppCompatTextView) v.findViewById(R.id.tvInstruction);
            lvList = (ListView) v.findViewById(R.id.lvList);
        }
    }

}
