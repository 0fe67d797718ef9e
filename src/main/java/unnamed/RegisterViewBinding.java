/*
 * Gives typed access to the registration form's views: inflate builds the layout, the private
 * constructor looks each child up once by id, and getRoot hands back the inflated view for the
 * caller to attach or show.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

/** The view binding of layout fragment_register, written by hand as the view-binding generator would. */
public final class RegisterViewBinding implements ViewBinding {

    public final View root;
    public final EditText newEmail;
    public final EditText newLogin;
    public final EditText newPwd;
    public final EditText dateInput;
    public final TextView termsDisplay;
    public final TextView tvLogIn;
    public final MaterialButton createButton;

    /**
     * findViewById returns null for an id the layout lacks, so such a field stays null rather than
     * failing here.
     */
    private RegisterViewBinding(View root) {
        this.root = root;
        newEmail = root.findViewById(R.id.new_email);
        newLogin = root.findViewById(R.id.new_login);
        newPwd = root.findViewById(R.id.new_pwd);
        dateInput = root.findViewById(R.id.date_input);
        termsDisplay = root.findViewById(R.id.terms_display);
        tvLogIn = root.findViewById(R.id.tv_log_in);
        createButton = root.findViewById(R.id.create_button);
    }

    public static RegisterViewBinding inflate(LayoutInflater inflater) {
        // With no parent passed, the layout's root layout attributes are not applied yet; the view
        // gets its params when a container adds it.
        return new RegisterViewBinding(inflater.inflate(R.layout.fragment_register, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
