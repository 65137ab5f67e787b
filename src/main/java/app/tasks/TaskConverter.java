/*
 * Maps a task to a value and may throw JSONException while doing so.
 */
package app.tasks;

import org.json.JSONException;

public interface TaskConverter {
    public Object convert(Task task) throws JSONException;
}
