/*
 * Shows the signed-in user's saved profile in an editable form, sends edits to the server and
 * refreshes the member point totals. onCreate fills the four fields and two labels from the shared
 * preferences. It wires the update button to validate, turn the fields into JSON with Gson and
 * post them on a background AsyncTask. It also starts a second AsyncTask that fetches the points.
 * Both tasks write their results back into the same preferences, and PurchaseHistoryActivity later
 * reads the two point values from there.
 */
package rallabex.yescard.ui.view.userinfo;

import android.accounts.AccountsException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rallabex.yescard.R;
import rallabex.yescard.core.Point;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;

public class ProfileActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        final FormEditText username = (FormEditText) findViewById(R.id.username);
        final FormEditText telephone = (FormEditText) findViewById(R.id.telephone);
        final FormEditText birthday = (FormEditText) findViewById(R.id.birthday);
        final FormEditText email = (FormEditText) findViewById(R.id.email);
        // These preference keys must match the ones written in onPostExecute below; the phone
        // number is sent to the server as "telephone" but stored locally as "phone".
        username.setText(sharedpreferences.getString("username", ""));
        email.setText(sharedpreferences.getString("email", ""));
        telephone.setText(sharedpreferences.getString("phone", ""));
        birthday.setText(sharedpreferences.getString("birthday", ""));
        ((TextView) findViewById(R.id.lbActive)).setText("Ngày Active: " + sharedpreferences.getString("activatedate", ""));
        ((TextView) findViewById(R.id.lbUsername)).setText("Tên đăng nhập: " + sharedpreferences.getString("username", ""));
        Button btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean allValid = true;
                // Validate every field so each one shows its own error
                for (FormEditText field:new FormEditText[]{username,telephone,birthday,email}) {
                    // testValidity is called before the && so it runs on every field; with the
                    // operands swapped, the first invalid field would stop the later fields from
                    // being checked at all.
                    allValid = field.testValidity() && allValid;
                }
                if (allValid) {
                    // Declared final so the background task can read the submitted values
                    // afterwards and copy them into the preferences only once the server has
                    // accepted them.
                    final Map<String, String> formData = new HashMap<>();
                    formData.put("username", String.valueOf(username.getText()));
                    formData.put("telephone",String.valueOf(telephone.getText()));
                    formData.put("email", String.valueOf(email.getText()));
                    formData.put("birthday", String.valueOf(birthday.getText()));
                    Gson gson = new Gson();
                    // The JSON string is built here on the UI thread, so the background task only
                    // sends a fixed string and does not touch the views.
                    final String jsonForm = gson.toJson(formData);
                    AsyncTask<Object, String, String> sendAsyncTask = new AsyncTask<Object, String, String>() {
                        @Override
                        protected String doInBackground(Object... params) {
                            String respone = "";
                            try {
                                // A non-empty reply is later stored as "registerToken".
                                respone = serviceProvider.getService((Activity) ctx).postUpdateUser(jsonForm);
                            } catch (IOException e) {
                                // On either failure the empty string is returned, and
                                // onPostExecute shows the failure on this screen.
                            } catch (AccountsException e) {
                                // Same as above.
                            }
                            return respone;
                        }

                        @Override
                        protected void onPostExecute(String newToken) {
                            super.onPostExecute(newToken);
                            // An empty reply means the update failed; nothing is stored and the
                            // form stays for another try.
                            if (newToken.isEmpty()) {
                                Toast.makeText(ctx, "Cập nhật thông tin không thành công! Vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Runs only after a non-empty reply, so the local profile changes only
                            // when the server accepted the update.
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("registerToken", newToken);
                            editor.putString("username",formData.get("username"));
                            editor.putString("phone", formData.get("telephone"));
                            editor.putString("birthday",formData.get("birthday"));
                            editor.putString("email",formData.get("email"));
                            // commit writes synchronously before the dialog opens, so the new
                            // values are already saved even if the user never taps the dialog
                            // button.
                            editor.commit();
                            new AlertDialog.Builder(ProfileActivity.this)
                                    .setTitle("Thông Báo")
                                    .setMessage("Cập nhật thông tin thành công.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The screen closes only when the user confirms the
                                            // success dialog; a failed update leaves it open.
                                            finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .show();
                        }
                    };
                    // No arguments are passed; doInBackground reads the captured jsonForm instead
                    // of params.
                    sendAsyncTask.execute();
                }
            }
        });
        // Points are loaded each time this screen is created, whether or not the user presses the
        // update button.
        AsyncTask<Object, String, Point> loadPointTask = new AsyncTask<Object, String, Point>() {
            @Override
            protected Point doInBackground(Object... params) {
                Point respone = null;
                try {
                    respone = serviceProvider.getService((Activity) ctx).getPoint();
                } catch (IOException e) {
                    // A failed point load closes this screen and returns null, which makes
                    // onPostExecute skip all updates.
                    Activity ownerActivity = (Activity) ctx;
                    if (ownerActivity != null) {
                        ownerActivity.finish();
                    }
                } catch (AccountsException e) {
                    Activity ownerActivity = (Activity) ctx;
                    if (ownerActivity != null) {
                        ownerActivity.finish();
                    }
                }
                return respone;
            }

            @Override
            protected void onPostExecute(Point point) {
                super.onPostExecute(point);
                // Null means the load failed; the label keeps its layout text and the stored point
                // values stay as they were.
                if (point != null) {
                    ((TextView) ProfileActivity.this.findViewById(R.id.lbMemberPoint)).setText("Điểm tích lũy: " + point.getTotial() + " điểm");
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // PurchaseHistoryActivity shows these two keys, so it shows the values from
                    // the last successful load here, or 0 before any.
                    editor.putInt("memberPoint",point.getTotial());
                    editor.putInt("activeMemberPoint",point.getActivedmember());
                    editor.commit();
                }
            }
        };
        loadPointTask.execute();
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // Runs on the main thread 100 ms after onResume returns and hides the drawer indicator;
        // the null check covers a toggle that was never set up.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // Home calls onBackPressed and then finish. The settings item is consumed without
            // action, and any other item goes to the base class.
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            case R.id.action_settings:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    @Subscribe
    public void onNavigationItemSelected(NavItemSelectedEvent navItemSelectedEvent) {
        super.onNavigationItemSelected(navItemSelectedEvent);
    }
}
