/*
 * Shows a list of user names in a dialog and returns the tapped name to the host activity.
 * newInstance stores the list in the arguments, and onCreate reads it back. onStart sizes the
 * dialog and binds the adapter, which reports taps to onItemSelected. That method forwards the
 * name to the host's listener and dismisses the dialog.
 */
package app.sales;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import app.ui.adapters.UserAdapter;
import utils.KeyboardUtils;

public class UserPickerDialog extends DialogFragment implements ItemListener<String> {

    public static final String TAG = UserPickerDialog.class.getSimpleName();

    private ArrayList<String> users;
    private RecyclerView userList;

    private OnUsernameSelectedListener listener;

    private LinearLayout container;

    /**
     * The list travels in the argument bundle under KEY_LIST_OF_USERS so it survives recreation;
     * onCreate reads it back with the same key.
     */
    public static UserPickerDialog newInstance(ArrayList<String>list) {
        UserPickerDialog fragment = new UserPickerDialog();
        Bundle options = new Bundle();
        options.putStringArrayList("KEY_LIST_OF_USERS", list);
        fragment.setArguments(options);
        return fragment;
    }

    /**
     * Called by UserAdapter through ItemListener; the name goes to the host before the dialog
     * closes.
     */
    @Override
    public void onItemSelected(String data, int position) {
        listener.onUsernameSelected(data);
        dismiss();
    }

    /**
     * The platform Fragment's onAttach(Context) also calls this overload when hosted by an
     * activity, so both checks run and set the same listener; a host without
     * OnUsernameSelectedListener throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnUsernameSelectedListener) {
            listener = (OnUsernameSelectedListener) activity;

        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnUsernameSelectedListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUsernameSelectedListener) {
            listener = (OnUsernameSelectedListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUsernameSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            users = getArguments().getStringArrayList("KEY_LIST_OF_USERS");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; the feature is requested here, before the dialog's content is
        // set, as Window requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_users_dialog, null);
        userList = (RecyclerView) rootView.findViewById(R.id.rvUsers);

        ShadyRelativeLayout btnCancel = (ShadyRelativeLayout)rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.container = (LinearLayout) rootView.findViewById(R.id.llContainer);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Example at density 2: rows are 100px and the margin 200px, so 2 users give 400px, while
        // 10 users stop at 4 rows, 600px, and the list scrolls.
        int rowHeight = (int) KeyboardUtils.convertDpToPixel(50.0F, getActivity());
        int margin = (int) KeyboardUtils.convertDpToPixel(100.0F, getActivity());

        if (users.size() <= 3) {
            container.getLayoutParams().height = (users.size() * rowHeight) + margin;

        }else{
            container.getLayoutParams().height = (4 * rowHeight) + margin;
        }

        // Adapter and layout manager are rebuilt on every start, with this dialog as the tap
        // listener.
        UserAdapter adapter = new UserAdapter(users, this);
        userList.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        manager.setStackFromEnd(false);

        userList.setLayoutManager(manager);

    }

    public interface OnUsernameSelectedListener{
        void onUsernameSelected(String username);
    }
}
