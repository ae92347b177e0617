package cz.solvilia.iris.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import cz.solvilia.iris.R;

/**
 * Dialog displaying a ListView with items.
 */
public class ListDialog extends AlertDialog {

    private final AlertDialog mDialog;
    private final ListDialogAdapter mAdapter;
    private final ListView mListView;

    /**
     * Initiates a dialog with a ListView with items.
     * @param context required for displaying the dialog
     * @param titleResource (optional) the dialog title
     */
    public ListDialog(Context context, int titleResource) {
        // This dialog itself is never shown; mDialog, built below, is what show() displays.
        super(context);

        mListView = (ListView)getLayoutInflater().inflate(R.layout.dialog_list, null);
        mAdapter = new ListDialogAdapter(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(mListView);

        // Zero means no title resource, so no title is set.
        if(titleResource != 0) {
            builder.setTitle(titleResource);
        }

        mDialog = builder.create();

        // Closes the dialog before running the item's action; a null item only closes it.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            ListDialogItem item = mAdapter.getItem(position);
            mDialog.dismiss();
            if(item != null) {
                item.performClick();
            }
        });
    }

    /**
     * Adds one item to the ListView
     * @param item
     */
    public void add(ListDialogItem item) {
        mAdapter.add(item);
    }

    /**
     * Sorts items and shows dialog
     */
    @Override
    public void show() {
        // Items are sorted only here, so items added after show() keep their insertion order.
        mAdapter.sort(new ListDialogItemComparator());
        mListView.setAdapter(mAdapter);
        mDialog.show();
    }
}
