package burp;

class CheckRoutineIndex {
    static int index;
}
