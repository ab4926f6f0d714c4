/*
 * Completes registration by sending the activation code together with the stored form data. The
 * form map arrives as the formData extra from RegisterActivity, and its activecode prefills the
 * input. Each valid tap overwrites activecode with the typed value and posts the whole map as JSON
 * in the background. A non-empty token marks success: the token, the form fields and today's date
 * are saved to shared preferences, and a dialog closes the screen on confirm. An empty reply shows
 * a toast and leaves the form open for another try.
 */
package rallabex.yescard.ui.view.register;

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
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;

public class RegisterConfirmActivity extends BaseActionBarActivity {

	private Map<String, String> formData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_confirm);
		// Without extras, getExtras returns null and this line throws a NullPointerException;
		// without this key, the prefill below throws instead.
		formData = (Map<String, String>)getIntent().getExtras().get("formData");
		Button btnSend = (Button)findViewById(R.id.button);
		final FormEditText activeCode = (FormEditText)findViewById(R.id.reg_con_active_code);
		// String.valueOf turns a missing code into the text null rather than throwing.
		activeCode.setText(String.valueOf(formData.get("activecode")));
		final Gson gson = new Gson();
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid code does nothing beyond showing the field's own error, and the
				// listener stays attached while a request runs.
				if (activeCode.testValidity()) {
					// The code as typed goes into the form, and the JSON is built from it on each
					// send.
					formData.put("activecode", String.valueOf(activeCode.getText()));
					final String jsonForm = gson.toJson(formData);
					AsyncTask<Object, String, String> sendAsyncTask = new AsyncTask<Object, String, String>() {
						@Override
						protected String doInBackground(Object... params) {
							String respone = "";
							try {
								// On a network or account error the empty response counts as
								// failure, shown on this screen.
								respone = serviceProvider.getService((Activity)ctx).postRegisterActive(jsonForm);
							} catch (IOException e) {
								// Same as above.
							} catch (AccountsException e) {
								// Same as above.
							}
							return respone;
						}

						@Override
						protected void onPostExecute(String token) {
							super.onPostExecute(token);
							if(!token.isEmpty()){
								SharedPreferences.Editor editor = sharedpreferences.edit();
								editor.putString("registerToken", token);
								editor.putBoolean("isRegister",true);
								editor.putString("username",formData.get("username"));
								// The telephone entry is saved under the key phone, while the
								// other fields keep their form keys.
								editor.putString("phone",formData.get("telephone"));
								editor.putString("birthday",formData.get("birthday"));
								editor.putString("email",formData.get("email"));
								editor.putString("sex",formData.get("sex"));
								editor.putString("location",formData.get("location"));
								editor.putString("id",formData.get("id"));
								editor.putString("activecode",formData.get("activecode"));
								// The activation date is stored as text, with two-digit day and
								// month, in the device's default time zone.
								Date date = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
								String strDate = sdf.format(date);
								editor.putString("activatedate",strDate);
								// commit writes synchronously, so the values are stored before the
								// dialog appears.
								editor.commit();
								new AlertDialog.Builder(RegisterConfirmActivity.this)
										.setTitle("Thông Báo")
										.setMessage("Kích hoạt thành công.")
										.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// The screen closes only when the user confirms the
												// dialog.
												finish();
											}
										})
										.setIcon(android.R.drawable.ic_dialog_info)
										.show();
							}else {
								Toast.makeText(ctx, "Kích hoạt không thành công! Vui lòng thử lại!", Toast.LENGTH_SHORT).show();
							}
						}
					};
					sendAsyncTask.execute();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}, 100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case R.id.action_settings:
				return true;
			case android.R.id.home:
				onBackPressed();
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	@Subscribe
	public void onNavigationItemSelected(NavItemSelectedEvent event) {
		super.onNavigationItemSelected(event);
	}
}
