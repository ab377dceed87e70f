/*
 * Composes a private message. The recipient and subject are pre-filled from the intent on first
 * creation. Send reads the three fields, appends the module's saved signature and sends through
 * the forum service on a background task. Success returns RESULT_OK and closes; failure leaves the
 * form open with the service's message.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.best.of.americainspiring.stories.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BackgroundTask;

/**
 * Writes a message to ARG_USER_NAME about ARG_SUBJECT and sends it with the module's signature
 * (set in ForumSettingsFragment) appended.
 */
public final class ForumNewMessageActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.new_message);
        setContentView(R.layout.forum_new_message);
        // Runs only on first creation, because after recreation the EditTexts restore what the
        // user typed and this would overwrite it.
        if (savedInstanceState == null) {
            ((EditText) findViewById(R.id.recipient)).setText(getIntent().getStringExtra("ARG_USER_NAME"));
            ((EditText) findViewById(R.id.subject)).setText(getIntent().getStringExtra("ARG_SUBJECT"));
        }
        findViewById(R.id.send).setOnClickListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View view) {
        // A missing ARG_MODULE_ID becomes 0, which also selects the signature key
        // "FORUM_SETTINGS_SIGNATURE_0".
        final long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        String signature = PreferenceManager.getDefaultSharedPreferences(this).getString("FORUM_SETTINGS_SIGNATURE_" + moduleId, "");
        final String recipient = text(R.id.recipient);
        final String subject = text(R.id.subject);
        // An empty or absent signature leaves the body unchanged; otherwise the signature follows
        // a blank line. For example, body "Hi" and signature "Regards" give "Hi\n\nRegards".
        final String body = TextUtils.isEmpty(signature) ? text(R.id.body) : text(R.id.body) + "\n\n" + signature;
        // The fields are read on the UI thread before the task starts, so the background call uses
        // only these final copies.
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return appContext.forumService.sendMessage(moduleId, recipient, subject, body);
            }

            @Override
            protected void onPostExecute(Object result) {
                ServiceResult<?> res = (ServiceResult<?>) result;
                if (res.success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ForumNewMessageActivity.this, res.message, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
