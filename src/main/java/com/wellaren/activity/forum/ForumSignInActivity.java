/*
 * Collects a user name and password and signs in to the module's forum on a background task.
 * Success returns RESULT_OK to the caller and closes the screen; otherwise the form stays open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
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
 * Signs in to the forum of ARG_MODULE_ID and closes; a refusal shows the server's message.
 */
public final class ForumSignInActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sign_in);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed but the password is not, so spaces count in a password, and a name
        // made only of spaces is treated as missing.
        final String name = ((EditText) findViewById(R.id.user_name)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.password)).getText().toString();
        // Empty input is refused locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.sign_in_missing, Toast.LENGTH_LONG).show();
            return;
        }
        // A missing ARG_MODULE_ID extra becomes 0.
        final long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return appContext.forumService.signIn(moduleId, name, password);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The task's untyped result is cast back to ServiceResult, and only success and
                // message are read here.
                ServiceResult<?> res = (ServiceResult<?>) result;
                if (res.success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ForumSignInActivity.this, res.message, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
