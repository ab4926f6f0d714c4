/*
 * Shows a pick-one list dialog for a city, district or category field and sends the chosen row
 * back to the fragment that opened it. newInstance packs the field's view id and a serializable
 * list of string maps into the arguments. onCreate unpacks them and takes the target fragment as
 * the listener, so setTargetFragment must be called on the dialog before it is created.
 * onCreateDialog turns each map's "value" entry into a row, and a tap passes the field id and the
 * whole map to onSingleChoiceClick.
 */
package rallabex.yescard.ui.view.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import rallabex.yescard.R;

public class DialogListFragment extends DialogFragment  {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ArrayList mSelectedItems;
    private int mTargetId;
    private ArrayList<HashMap<String, String>> inputData;
    private OnListDialogInteractionListener mListener;

    /**
     * data must be an ArrayList of HashMap<String, String> at runtime, because onCreate casts it
     * back to that type.
     */
    public static DialogListFragment newInstance(int targetId, Serializable data) {

        DialogListFragment fragment = new DialogListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, targetId);
        args.putSerializable(ARG_PARAM2, data);
        fragment.setArguments(args);
        return fragment;
    }

    public DialogListFragment() {
        mSelectedItems = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTargetId = getArguments().getInt(ARG_PARAM1);
            inputData = (ArrayList<HashMap<String, String>>) getArguments().getSerializable(ARG_PARAM2);
        }

        try {
            mListener = (OnListDialogInteractionListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnListDialogInteractionListener");
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int titleId = 0;
        // The title follows the field that opened the dialog; an id outside these three cases
        // leaves titleId at 0.
        switch (mTargetId) {
            case R.id.tv_city:
                titleId = R.string.pick_city;
                break;
            case R.id.tv_district:
                titleId = R.string.pick_district;
                break;
            case R.id.tv_category:
                titleId = R.string.pick_category;
                break;
        }

        // Only the "value" key of each map is shown, in the platform's text1 view of
        // select_dialog_item; other keys are kept but not displayed.
        String[] from = new String[]{"value"};
        int[] to = new int[]{android.R.id.text1};

        final ListAdapter adapter = new SimpleAdapter(getActivity(), inputData,
                android.R.layout.select_dialog_item, from, to);

        builder.setTitle(titleId)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SimpleAdapter.getItem returns the map at that row, so the listener
                        // receives every key of the chosen entry, not just the shown text.
                        mListener.onSingleChoiceClick(mTargetId, adapter.getItem(which));
                    }
                });

        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach means the dialog no longer refers to the target fragment
        // once it leaves its activity.
        mListener = null;
    }

    /**
     * Of these three callbacks, this class calls only onSingleChoiceClick.
     */
    public interface OnListDialogInteractionListener {
        void onDialogPositiveClick(int targetId, ArrayList selectedItems);

        void onDialogNegativeClick(int targetId, ArrayList selectedItems);

        void onSingleChoiceClick(int targetId, Object item);
    }
}
