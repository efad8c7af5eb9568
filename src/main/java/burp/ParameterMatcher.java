package burp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

// The parameters of a body, and the skip-rule test over them.
class ParameterMatcher {
    static List<ParameterData> parse(byte[] data, int start, int end) {
        int first = start;
        while (first < end && data[first] <= ' ' && data[first] >= 0) {
            first++;
        }
        if (first < end && (data[first] == '{' || data[first] == '[')) {
            return JsonMemberLocator.locateMembers(data, start, end);
        }
        List<ParameterData> found = new ArrayList<ParameterData>();
        RequestParser.addPairs(found, (byte) 1, data, start, end, (byte) '&');
        return found;
    }

    // matchType 0 tests the names, otherwise the values
    static boolean containsMatch(List<ParameterData> params, byte matchType, String regex) {
        Pattern pattern = Pattern.compile(regex);
        for (ParameterData param : params) {
            if (pattern.matcher(matchType == 0 ? param.name : param.value).find()) {
                return true;
            }
        }
        return false;
    }
}
