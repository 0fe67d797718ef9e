/*
 * Inflates fragment_login without a parent and looks up the two text fields, the login button and
 * the two link views once. The private constructor makes inflate the only way to build it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

/** The view binding of layout fragment_login, written by hand as the view-binding generator would. */
public final class FragmentBinding implements ViewBinding {

    public final View root;
    public final EditText login;
    public final EditText password;
    public final MaterialButton loginButton;
    public final TextView createAccount;
    public final TextView forgotPwd;

    private FragmentBinding(View root) {
        this.root = root;
        // findViewById returns null for an id that is missing from the layout, so a missing view
        // shows up as a null field, not as an error here.
        login = root.findViewById(R.id.login);
        password = root.findViewById(R.id.password);
        loginButton = root.findViewById(R.id.login_button);
        createAccount = root.findViewById(R.id.create_account);
        forgotPwd = root.findViewById(R.id.forgot_pwd);
    }

    public static FragmentBinding inflate(LayoutInflater inflater) {
        // With no parent given, the layout parameters declared on the layout's root are not
        // applied. The caller must add root to a container itself.
        return new FragmentBinding(inflater.inflate(R.layout.fragment_login, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
