/*
 * Plain field holder for one marker's state, with no behaviour. Code in the same package reads and
 * writes the fields directly.
 */
package burp;

class MarkerState {
    byte kind;
    MarkerOwner owner;
    MarkerHandle handle;
    byte flags;
    boolean active;
    int start;
    int end;
    int count;
}
