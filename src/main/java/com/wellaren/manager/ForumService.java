/*
 * Every public call goes through call, which sends the module's session plus name/value pairs as a
 * UTF-8 form and stores any new session from the reply. typed turns the raw result into model
 * objects through fill, which copies JSON keys onto public fields. updateAccount stores the
 * settings and user on the module's ForumAccount. Failures never throw; they come back as a result
 * carrying the server's text or the standard error string.
 */
package com.wellaren.manager;

import com.best.of.americainspiring.stories.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumEntry;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ExceptionLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum modules' client. Each call posts a form to the module's server, which answers
 * {"success", "message", "result", "session"} in JSON. A network failure gives a failed result. The
 * account of each module (session, flags, user, forum list) and the loaded topics are kept here.
 */
public final class ForumService {
    private final ApplicationContext appContext;
    /**
     * One ForumAccount per module id, created on first use by getAccount; nothing here ever
     * removes one.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();
    /**
     * Topic lists keyed "<module>:<filter>=<value>", guarded by locking the map itself.
     */
    private final Map<String, List<ForumMessage>> topics = new HashMap<String, List<ForumMessage>>();

    public ForumService(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Synchronized so that two threads asking for a new module get the same account; the method
     * never returns null.
     */
    public synchronized ForumAccount getAccount(long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount();
            accounts.put(moduleId, account);
        }
        return account;
    }

    /**
     * A forum of the loaded list, or null.
     */
    public ForumEntry getForum(long moduleId, String forumId) {
        // Null until getForums has loaded the list, and null again after clearForums or a
        // successful account update.
        List<ForumEntry> forums = getAccount(moduleId).forums;
        if (forums != null) {
            for (ForumEntry forum : forums) {
                if (forum.id.equals(forumId)) {
                    return forum;
                }
            }
        }
        return null;
    }

    /**
     * Loads the forum's flags and the session's user.
     */
    public ServiceResult<ForumAccount> loadDetails(long moduleId) {
        return updateAccount(moduleId, call(moduleId, "config"));
    }

    public ServiceResult<ForumAccount> signIn(long moduleId, String name, String password) {
        return updateAccount(moduleId, call(moduleId, "signin", "name", name, "password", password));
    }

    public ServiceResult<ForumAccount> signOut(long moduleId) {
        return updateAccount(moduleId, call(moduleId, "signout"));
    }

    /**
     * The whole forum tree as one list, loaded once into the account.
     */
    public ServiceResult<List<ForumEntry>> getForums(long moduleId) {
        ForumAccount account = getAccount(moduleId);
        // Once the list is loaded, later calls return it without a request until it is cleared.
        if (account.forums != null) {
            return success(account.forums);
        }
        ServiceResult<List<ForumEntry>> res = typed(call(moduleId, "forums"), ForumEntry.class, true);
        account.forums = res.result;
        return res;
    }

    public void clearForums(long moduleId) {
        getAccount(moduleId).forums = null;
    }

    /**
     * Topics, newest first, filtered by "forum", "startedBy", "repliedBy" or "search" (an empty
     * filter gives the board's newest).
     */
    public ServiceResult<List<ForumMessage>> getTopics(long moduleId, String filter, String value) {
        // For example, module 7 with filter "forum" and value "12" gives the key "7:forum=12".
        String key = moduleId + ":" + filter + "=" + value;
        // The lock is released during the request, so two threads asking for the same key may both
        // load it; the later put replaces the earlier list.
        synchronized (topics) {
            if (topics.containsKey(key)) {
                return success(topics.get(key));
            }
        }
        ServiceResult<List<ForumMessage>> res = typed(call(moduleId, "topics", filter, value), ForumMessage.class, true);
        // Only successes are cached, so a failed load is retried on the next call.
        if (res.success) {
            synchronized (topics) {
                topics.put(key, res.result);
            }
        }
        return res;
    }

    public void clearTopics(long moduleId) {
        synchronized (topics) {
            for (java.util.Iterator<String> keys = topics.keySet().iterator(); keys.hasNext(); ) {
                // The colon stops module 1 from clearing the keys of module 12, which begin "12:".
                if (keys.next().startsWith(moduleId + ":")) {
                    keys.remove();
                }
            }
        }
    }

    public ServiceResult<ForumStatistics> getStatistics(long moduleId) {
        return typed(call(moduleId, "statistics"), ForumStatistics.class, false);
    }

    public ServiceResult<ForumAccount.User> getUser(long moduleId, String userId, String userName) {
        return typed(call(moduleId, "user", "id", userId, "name", userName), ForumAccount.User.class, false);
    }

    /**
     * One page (one-based) of the signed-in user's message box, newest first.
     */
    public ServiceResult<List<ForumMessage>> getMessages(long moduleId, String boxId, int page, int pageSize) {
        // Page and size travel as decimal strings: page 2 with size 20 sends page=2&size=20.
        return typed(call(moduleId, "messages", "box", boxId, "page", String.valueOf(page), "size", String.valueOf(pageSize)),
                ForumMessage.class, true);
    }

    public ServiceResult<ForumMessage> getMessage(long moduleId, String boxId, String messageId) {
        return typed(call(moduleId, "message", "box", boxId, "id", messageId), ForumMessage.class, false);
    }

    public ServiceResult<Object> sendMessage(long moduleId, String recipient, String subject, String body) {
        return call(moduleId, "send", "to", recipient, "subject", subject, "body", body);
    }

    private ServiceResult<ForumAccount> updateAccount(long moduleId, ServiceResult<Object> res) {
        ForumAccount account = getAccount(moduleId);
        ServiceResult<ForumAccount> out = new ServiceResult<ForumAccount>();
        // The server's message is copied in both outcomes; a conversion error below replaces it.
        out.message = res.message;
        try {
            if (res.success) {
                JSONObject details = (JSONObject) res.result;
                account.settings = fill(details.getJSONObject("settings"), ForumAccount.Settings.class);
                // An absent or JSON-null "user" clears account.user rather than making
                // getJSONObject fail.
                account.user = details.isNull("user") ? null : fill(details.getJSONObject("user"), ForumAccount.User.class);
                // New-post marks depend on the user.
                account.forums = null;
                // This is reached only when both fills worked; an exception skips it and leaves
                // the result without success.
                out.success = true;
                out.result = account;
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            out.message = appContext.getString(R.string.standard_error_message);
        }
        return out;
    }

    private ServiceResult<Object> call(long moduleId, String path, String... params) {
        ForumAccount account = getAccount(moduleId);
        ServiceResult<Object> res = new ServiceResult<Object>();
        try {
            // The session is always sent first; before any reply has set one, encode turns null
            // into an empty value.
            StringBuilder form = new StringBuilder("session=").append(encode(account.session));
            // params are name, value pairs: call(5, "user", "id", "42", "name", "a b") adds
            // "&id=42&name=a+b". Names are not encoded, and an odd count throws and ends as a
            // failed result.
            for (int i = 0; i < params.length; i += 2) {
                form.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
            }
            // The URL is the module's serverUrl followed by "/" and the path, e.g. "/topics".
            URL url = new URL(appContext.moduleManager.getModule(moduleId).serverUrl + "/" + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", appContext.userAgent);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above reads the error stream, so the server's JSON message still
            // reaches the caller.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The \A delimiter makes the whole body a single token; an empty body throws and
            // becomes a failed result.
            JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            // The old session is kept when the reply carries none.
            account.session = reply.optString("session", account.session);
            res.success = reply.optBoolean("success");
            // This is null, not "", when the reply has no message; WebPageLoadTask checks for
            // that.
            res.message = reply.optString("message", null);
            res.result = reply.opt("result");
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            // Any failure, from building the URL to parsing the JSON, ends here with the standard
            // message.
            res.message = appContext.getString(R.string.standard_error_message);
        }
        return res;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * When many is true, the result must be a JSON array of objects and becomes a List of type;
     * otherwise it is a single object. A shape mismatch throws ClassCastException, which is caught
     * below.
     */
    @SuppressWarnings("unchecked")
    private <T> ServiceResult<T> typed(ServiceResult<Object> res, Class<?> type, boolean many) {
        try {
            if (res.success) {
                if (many) {
                    JSONArray array = (JSONArray) res.result;
                    List<Object> items = new ArrayList<Object>();
                    for (int i = 0; i < array.length(); i++) {
                        items.add(fill(array.getJSONObject(i), type));
                    }
                    res.result = items;
                } else {
                    res.result = fill((JSONObject) res.result, type);
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            // A conversion failure turns even a server success into a failure with no result.
            res.success = false;
            res.result = null;
            res.message = appContext.getString(R.string.standard_error_message);
        }
        // This cast is unchecked: the caller's T must match type, or be List of type when many is
        // true.
        return (ServiceResult<T>) (ServiceResult<?>) res;
    }

    /**
     * Copies the JSON object's values into the public fields of the same names.
     */
    private static <T> T fill(JSONObject json, Class<T> type) throws Exception {
        // type needs a public no-argument constructor. getFields covers public fields only,
        // inherited ones included, and absent or JSON-null keys leave a field at its default.
        T item = type.newInstance();
        for (Field field : type.getFields()) {
            if (json.has(field.getName()) && !json.isNull(field.getName())) {
                Object value = json.get(field.getName());
                // String fields get String.valueOf, so 42 becomes "42". Other fields take the JSON
                // value itself, and a value that can't be assigned makes Field.set throw, which
                // the callers turn into a failed result.
                field.set(item, field.getType() == String.class ? String.valueOf(value) : value);
            }
        }
        return item;
    }

    private static <T> ServiceResult<T> success(T value) {
        ServiceResult<T> res = new ServiceResult<T>();
        res.success = true;
        res.result = value;
        return res;
    }
}
