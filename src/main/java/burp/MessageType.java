/*
 * Builds a fixed registry of message types keyed by integer id, filled once by the static block
 * when the class loads. Each register call creates an instance from the group and name strings,
 * which are first decoded through toXorChars then fromXorChars. It stores the instance in byId,
 * and appends it to instances only when listed is true. forId resolves any registered id, while
 * values exposes only listed types, in registration order, and getFullName joins group and name
 * with the decoded separator. Static initializers run in textual order, so both collections and
 * the separator exist before the first registration.
 */
package burp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageType {
    /**
     * Holds the same ten ids that the static block registers as unlisted types with a null group
     * and null name, so forId on any of them returns a type whose getName and getFullName give
     * null.
     */
    public static final int[] ids = new int[]{524544, 524545, 524546, 524547, 524548, 524549, 524550, 524551, 524552, 524553};

    /**
     * Receives only types registered with listed set to true, in call order, so values() follows
     * the order of the register calls rather than numeric id order.
     */
    private static final List<MessageType> instances = new ArrayList<>();
    /**
     * Receives every registered type, listed or not; a repeated id would replace the earlier map
     * entry while instances would keep both.
     */
    private static final Map<Integer, MessageType> byId = new HashMap<>();
    private final int id;
    private final String group;
    private final String name;
    private final boolean flag;

    /**
     * An id that was never registered returns null; callers must check before calling any
     * accessor.
     */
    public static MessageType forId(int id) {
        return byId.get(id);
    }

    /**
     * Returns a read-only view, so a caller that tries add or remove gets
     * UnsupportedOperationException, while the backing list stays owned by this class.
     */
    public static List<MessageType> values() {
        return Collections.unmodifiableList(instances);
    }

    /**
     * Called only from the static block; an instance is built and indexed even when listed is
     * false, which is why unlisted types are still reachable through forId.
     */
    private static void register(int id, boolean listed, String group, String name, boolean flag) {
        MessageType type = new MessageType(id, group, name, flag);
        byId.put(id, type);
        if (listed) {
            instances.add(type);
        }
    }

    private MessageType(int id, String group, String name, boolean flag) {
        this.id = id;
        this.group = group;
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A null group yields just the name. With a group, the result is group, then separator, then
     * name; for group "A" and name "B" that is "A" + separator + "B". A type registered with null
     * group and null name returns null here.
     */
    public String getFullName() {
        return this.group == null ? this.name : this.group + separator + this.name;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Returns the bare name without the group, so it can be null for the unnamed types, and
        // string concatenation would then render "null".
        return this.name;
    }

    // First stage of the string decoding: single-character strings get their char xored with 0xb.
    private static char[] toXorChars(String value) {
        // String.toCharArray gives a new array, so the in-place xor below never alters the
        // caller's string.
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0xb;
        return chars;
    }

    // Second stage: every char is xored with a five-value rolling key.
    private static String fromXorChars(char[] chars) {
        int idx = 0;

        while (idx < chars.length) {
            int val;
            // The key depends only on the index, so running the same array through this loop twice
            // restores the original chars.
            switch (idx % 5) {
                case 0:
                    val = 47;
                    break;
                case 1:
                    val = 126;
                    break;
                case 2:
                    val = 32;
                    break;
                case 3:
                    val = 112;
                    break;
                default:
                    val = 11;
                    break;
            }
            chars[idx] = (char)(chars[idx] ^ val);
            idx++;
        }

        // Interning makes every equal decoded string share one instance, so repeated group values
        // across registrations do not create separate copies.
        return new String(chars).intern();
    }

    /**
     * Decoded once during class initialization and read only by getFullName; its declaration comes
     * before the static block, so the separator is set before any type is registered.
     */
    private static final String separator = fromXorChars(toXorChars(""));

    static {
        // Listed types without a group
        register(131328, true, null, fromXorChars(toXorChars("")), false);
        // The first argument is the id used as the map key, and true puts the type into values().
        // The trailing boolean is stored per instance as flag.
        register(131584, true, null, fromXorChars(toXorChars("")), false);
        register(131840, true, null, fromXorChars(toXorChars("")), false);
        register(132096, true, null, fromXorChars(toXorChars("")), true);
        register(132352, true, null, fromXorChars(toXorChars("")), true);
        register(132608, true, null, fromXorChars(toXorChars("")), false);
        register(132672, true, null, fromXorChars(toXorChars("")), false);
        register(132736, true, null, fromXorChars(toXorChars("")), false);
        register(132864, true, null, fromXorChars(toXorChars("")), false);
        register(133120, true, null, fromXorChars(toXorChars("")), false);
        register(133376, true, null, fromXorChars(toXorChars("")), true);
        register(133408, true, null, fromXorChars(toXorChars("")), false);
        register(133440, true, null, fromXorChars(toXorChars("")), false);
        register(133632, true, null, fromXorChars(toXorChars("")), true);
        register(133888, true, null, fromXorChars(toXorChars("")), true);
        register(134144, true, null, fromXorChars(toXorChars("")), true);
        register(134400, true, null, fromXorChars(toXorChars("")), false);
        register(134416, true, null, fromXorChars(toXorChars("")), false);
        register(134432, true, null, fromXorChars(toXorChars("")), false);
        register(134656, true, null, fromXorChars(toXorChars("")), false);
        register(134784, true, null, fromXorChars(toXorChars("")), false);
        register(134832, true, null, fromXorChars(toXorChars("")), false);
        register(134864, true, null, fromXorChars(toXorChars("")), false);
        register(134912, true, null, fromXorChars(toXorChars("")), false);
        register(135168, true, null, fromXorChars(toXorChars("")), false);
        register(135424, true, null, fromXorChars(toXorChars("")), false);
        register(135680, true, null, fromXorChars(toXorChars("")), false);
        register(135936, true, null, fromXorChars(toXorChars("")), false);
        register(262400, true, null, fromXorChars(toXorChars("")), false);
        register(262528, true, null, fromXorChars(toXorChars("")), false);
        register(262656, true, null, fromXorChars(toXorChars("")), false);
        register(262912, true, null, fromXorChars(toXorChars("")), false);
        register(263168, true, null, fromXorChars(toXorChars("")), false);
        register(263424, true, null, fromXorChars(toXorChars("")), false);
        register(263680, true, null, fromXorChars(toXorChars("")), false);
        register(263936, true, null, fromXorChars(toXorChars("")), false);
        register(264192, true, null, fromXorChars(toXorChars("")), true);
        register(264448, true, null, fromXorChars(toXorChars("")), false);
        register(264704, true, null, fromXorChars(toXorChars("")), false);
        register(264960, true, null, fromXorChars(toXorChars("")), false);
        register(265216, true, null, fromXorChars(toXorChars("")), false);
        register(265472, true, null, fromXorChars(toXorChars("")), false);
        register(265728, true, null, fromXorChars(toXorChars("")), false);
        register(265984, true, null, fromXorChars(toXorChars("")), false);
        register(266240, true, null, fromXorChars(toXorChars("")), false);
        register(266496, true, null, fromXorChars(toXorChars("")), false);

        // Listed types with a group
        register(393472, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        // Group and name are decoded independently, each through both stages, so a group string
        // shared by several lines is decoded again on every call.
        register(393728, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(393984, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(394048, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(394112, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(394160, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(394240, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(394496, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(394752, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395008, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395040, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395072, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395264, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395328, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395520, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(395776, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(396032, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(396288, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(396416, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(396544, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(396800, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(397056, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(397312, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(397568, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(397824, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(398080, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(398336, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(398592, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(398848, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(399104, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(399360, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(399616, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(399872, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        // These two ids are registered before 400128 and 400384, so values() lists them ahead of
        // those smaller ids; the same happens with 401664 and 401920 before 401152.
        register(400640, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(400896, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(400128, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(400384, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(401664, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(401920, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(401152, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(401408, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(402176, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(402432, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(402688, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);
        register(402944, true, fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), false);

        // Unnamed types, reachable only by id
        register(524544, false, null, null, false);
        // Registered with listed false and null name, so these never appear in values(). getName,
        // getFullName and toString all return null for them.
        register(524545, false, null, null, false);
        register(524546, false, null, null, false);
        register(524547, false, null, null, false);
        register(524548, false, null, null, false);
        register(524549, false, null, null, false);
        register(524550, false, null, null, false);
        register(524551, false, null, null, false);
        register(524552, false, null, null, false);
        register(524553, false, null, null, false);

        // Unlisted types, reachable only by id
        register(524800, false, null, fromXorChars(toXorChars("")), false);
        register(525056, false, null, fromXorChars(toXorChars("")), false);
        register(525312, false, null, fromXorChars(toXorChars("")), false);
        register(525376, false, null, fromXorChars(toXorChars("")), false);
        register(525568, false, null, fromXorChars(toXorChars("")), false);
        register(525824, false, null, fromXorChars(toXorChars("")), false);
        register(526080, false, null, fromXorChars(toXorChars("")), false);
        register(526336, false, null, fromXorChars(toXorChars("")), false);
        register(526592, false, null, fromXorChars(toXorChars("")), false);
        register(526848, false, null, fromXorChars(toXorChars("")), false);
        register(527104, false, null, fromXorChars(toXorChars("")), false);
        register(527360, false, null, fromXorChars(toXorChars("")), false);
        register(527616, false, null, fromXorChars(toXorChars("")), false);
        // The only unlisted registration in the block with the trailing boolean set to true.
        register(527680, false, null, fromXorChars(toXorChars("")), true);
        register(527872, false, null, fromXorChars(toXorChars("")), false);
        register(528128, false, null, fromXorChars(toXorChars("")), false);
        register(528640, false, null, fromXorChars(toXorChars("")), false);
        register(528896, false, null, fromXorChars(toXorChars("")), false);
        register(529408, false, null, fromXorChars(toXorChars("")), false);
        register(529664, false, null, fromXorChars(toXorChars("")), false);
        // The last registration has neither group nor name, so it behaves like the unnamed types:
        // forId(529920).getFullName() returns null.
        register(529920, false, null, null, false);
    }
}
