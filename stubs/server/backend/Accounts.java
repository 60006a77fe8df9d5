// The backend replacement's passenger accounts, by token: the profile (nickname, avatar) that the account
// screen saves, the unread system notices behind the drawer's red dot, and the app release on offer to the
// update check (none until a test offers one).
package backend;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
    public static final class Profile {
        public String nick;
        public byte[] avatar;
    }

    public static final class Release {
        public final String versionName;
        public final int versionCode;
        public final String notes;

        Release(String versionName, int versionCode, String notes) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.notes = notes;
        }
    }

    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    private final Set<String> unread = ConcurrentHashMap.newKeySet();
    volatile Release release;

    public Profile profile(String token) {
        return profiles.computeIfAbsent(token, key -> new Profile());
    }

    /** A system notice waits for the passenger with this token (the red dot shows until none waits). */
    public void notice(String token) {
        unread.add(token);
    }

    boolean hasUnread(String token) {
        return unread.contains(token);
    }

    /** The release the update check offers to an older version; null offers none. */
    public void offer(String versionName, int versionCode, String notes) {
        release = versionName == null ? null : new Release(versionName, versionCode, notes);
    }
}
