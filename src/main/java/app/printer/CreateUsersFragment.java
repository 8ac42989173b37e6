/*
 * Inflates a form with a name field, a PIN field and a create button. Each click validates the two
 * inputs, hands them to the inherited controller, and reports every outcome in a toast.
 */
package app.printer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

/**
 * Settings tab that adds another cashier to the device: a user name and a four-digit PIN, stored
 * as CreateUserActivity stores the first one.
 */
public class CreateUsersFragment extends BasePrintFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container.
        View view = inflater.inflate(R.layout.fragment_create_users, container, false);
        final EditText username = view.findViewById(R.id.username);
        final EditText userPin = view.findViewById(R.id.userPin);
        ShadyRelativeLayout createUserButton = view.findViewById(R.id.createUserButton);
        createUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUser(username, userPin);
            }
        });
        return view;
    }

    /**
     * The checks run in order and stop at the first failure: an empty name first, then the PIN,
     * then the add itself.
     */
    private void createUser(EditText username, EditText userPin) {
        String name = username.getText().toString();
        String pin = userPin.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(getActivity(), getString(R.string.userNameEmpty));
        } else if (pin.length() != 4 || !TextUtils.isDigitsOnly(pin)) {
            showToast(getActivity(), getString(R.string.pin_create_choose_4_digit_pin));
        } else if (controller.addNewUser(getActivity(), name, pin)) {
            // The fields are cleared only after a successful add, so a failed attempt keeps what
            // was typed.
            username.setText("");
            userPin.setText("");
            showToast(getActivity(), getString(R.string.user_created, name));
        } else {
            showToast(getActivity(), getString(R.string.pin_create_error));
        }
    }
}
