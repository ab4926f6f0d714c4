/*
 * Collects registration details from a form, validates them and posts them as JSON to the
 * registration service off the main thread. A non-empty reply is taken as the activation code. It
 * is added to the form map, which is passed to RegisterConfirmActivity, and this screen closes. An
 * empty reply, from the service or left by an exception, shows an error toast and re-enables the
 * send button.
 */
package rallabex.yescard.ui.view.register;

import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rallabex.yescard.R;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;

public class RegisterActivity extends BaseActionBarActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		Button btnSend = (Button)findViewById(R.id.button);
		btnSend.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns off the drawer indicator 100 ms after resume; this is skipped when drawerToggle is
		// null.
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

	@Override
	public void onClick(View v) {
		final Button btnSend = (Button) findViewById(R.id.button);
		// The click listener is removed while a send is in progress so repeated taps cannot start
		// a second request; the invalid-form path and the failure path both restore it.
		btnSend.setOnClickListener(null);
		boolean allValid = true;
		final FormEditText username = (FormEditText)findViewById(R.id.reg_username);
		FormEditText telephone = (FormEditText)findViewById(R.id.reg_telephone);
		FormEditText birthday = (FormEditText)findViewById(R.id.reg_birthday);
		FormEditText email = (FormEditText)findViewById(R.id.reg_email);

		FormEditText[] allFields = {username, telephone, birthday, email};
		for (FormEditText field: allFields) {
			// testValidity runs before the &&, so every field is checked and shows its own error
			// even after an earlier field failed.
			allValid = field.testValidity() && allValid;
		}
		if(allValid){
			final Map<String, String> formData = new HashMap<>();
			formData.put("username", String.valueOf(username.getText()));
			formData.put("telephone", String.valueOf(telephone.getText()));
			formData.put("birthday", String.valueOf(birthday.getText()));
			formData.put("email", String.valueOf(email.getText()));
			RadioGroup radioSexGroup = (RadioGroup) findViewById(R.id.sex);
			int selectedId = radioSexGroup.getCheckedRadioButtonId();
			// Any other choice, including no selection (-1), is sent as sex 0.
			if(selectedId == R.id.sexMale){
				formData.put("sex", String.valueOf(1));
			}else {
				formData.put("sex", String.valueOf(0));
			}
			RadioGroup radioLocationGroup = (RadioGroup) findViewById(R.id.deal_location);
			selectedId = radioLocationGroup.getCheckedRadioButtonId();
			// Likewise, any location other than the HCM button, or none, is sent as hn.
			if(selectedId == R.id.locationHCM){
				formData.put("location", "hcm");
			}else {
				formData.put("location", "hn");
			}
			// These keys are sent empty; activecode is filled from the reply once registration
			// succeeds.
			formData.put("deviceid", "");
			formData.put("activecode", "");
			formData.put("id", "");
			Gson gson = new Gson();
			final String jsonForm = gson.toJson(formData);
			AsyncTask<Object, String, String> sendAsyncTask = new AsyncTask<Object, String, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String respone = "";
					try {
						respone = serviceProvider.getService((Activity)ctx).postRegister(jsonForm);
					} catch (IOException e) {
						// On a network or account error the empty response counts as failure,
						// shown on this screen.
					} catch (AccountsException e) {
						// Same as above.
					}
					return respone;
				}

				@Override
				protected void onPostExecute(String activeCode) {
					super.onPostExecute(activeCode);
					// An empty string means failure, whether the service returned it or an
					// exception left the initial value in place.
					if(!activeCode.isEmpty()){
						Toast.makeText(ctx, "Đăng ký thành công", Toast.LENGTH_SHORT).show();
						formData.put("activecode", activeCode);
						// The HashMap is passed as a Serializable extra under formData, the key
						// RegisterConfirmActivity reads back.
						startActivity(new Intent(ctx, RegisterConfirmActivity.class).putExtra("formData",(Serializable)formData));
						finish();
					}else {
						Toast.makeText(ctx, "Đăng ký không thành công! Vui lòng thử lại sau!", Toast.LENGTH_SHORT).show();
						btnSend.setOnClickListener(RegisterActivity.this);
					}
				}
			};
			sendAsyncTask.execute();
		}else {
			btnSend.setOnClickListener(RegisterActivity.this);
		}
	}
}
