/*
 * Classifies an HTTP message body into a short numeric type code, comparing the types declared in
 * headers with a guess made from the body bytes. parseResult takes the header lines whose
 * lowercase form starts with lookupStrings[46] and passes them through mergeMimeCodes and
 * detectMime to get one declared code, collecting charset names along the way. It pairs that code
 * with the result of sniffContent in a SniffResult. applyHeaders can later add content types and
 * charsets to that result from markup elements in a Marker list. mimeTypeCode is a separate
 * exact-match mapping from a header value to a code.
 */
package burp;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Has only static members, so every method works on its arguments plus the read-only pattern and
 * lookup tables declared below.
 */
public class ContentSniffer {
    /**
     * Byte patterns that sniffContent tests at the first significant body byte or searches for
     * after it. firstHtmlMarker through thirdHtmlMarker are tested at that position, and the final
     * fallback searches for all twelve HTML markers anywhere from it.
     */
    private static final byte[] xmlDeclaration = {};
    private static final byte[] firstHtmlMarker = {};
    private static final byte[] secondHtmlMarker = {};
    private static final byte[] thirdHtmlMarker = {};
    private static final byte[] fourthHtmlMarker = {};
    private static final byte[] fifthHtmlMarker = {};
    private static final byte[] sixthHtmlMarker = {};
    private static final byte[] seventhHtmlMarker = {};
    private static final byte[] eighthHtmlMarker = {};
    private static final byte[] ninthHtmlMarker = {};
    private static final byte[] tenthHtmlMarker = {};
    private static final byte[] eleventhHtmlMarker = {};
    private static final byte[] twelfthHtmlMarker = {};
    /**
     * Looked for only after htmlDoctype matches; if it is not found, the body is classed as 262 at
     * once.
     */
    private static final byte[] htmlEndTag = {};
    /**
     * The comment delimiters in markup that the token scan in sniffContent skips. The end is
     * searched for from four bytes past the start, and scanning resumes three bytes past the start
     * of the end match.
     */
    private static final byte[] commentStart = {};
    private static final byte[] commentEnd = {};
    private static final byte[] htmlScriptTag = {};
    private static final byte[] htmlDoctype = {};
    private static final byte[] htmlClosingTag = {};
    /**
     * Patterns that mark script text during the token scan; each needs a minimum number of
     * remaining bytes before it is tested (more than 10 for module and class, more than 5 for
     * export and import).
     */
    private static final byte[] jsFunctionKeyword = {};
    private static final byte[] jsModulePattern = {};
    private static final byte[] jsClassPattern = {};
    private static final byte[] jsExportPattern = {};
    private static final byte[] jsImportPattern = {};
    /**
     * Built at class load through the same xorChars and xorString pass as lookupStrings, then
     * turned into bytes with the platform default charset.
     */
    private static final byte[] htmlDoctypeEncoded = xorString(xorChars("")).getBytes();
    
    /**
     * A JPEG guess needs both this marker at the body start and jpegEndMarker in the array's last
     * two bytes.
     */
    private static final byte[] jpegStartMarker = {(byte)0xFF, (byte)0xD8}; // JPEG start marker
    private static final byte[] jpegEndMarker = {(byte)0xFF, (byte)0xD9}; // JPEG end marker
    private static final byte[] gifSignature = {};
    private static final byte[] pngSignature = {};
    private static final byte[] bmpSignature = {0x42, 0x4D}; // BMP signature
    private static final byte[] tiffSignatureLE = {};
    private static final byte[] tiffSignatureBE = {};
    private static final byte[] psdSignature = {};
    private static final byte[] wavSignature = {};
    
    /**
     * Referred to only by index throughout the class, and each entry passes through xorChars and
     * then xorString once at class initialisation. Reordering or inserting entries shifts what
     * every index in the methods means.
     */
    private static final String[] lookupStrings = new String[] {
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))};
    
    /**
     * bytes is the whole message and bodyOffset is where the body starts within it. The declared
     * code comes from the header lines and the sniffed code from the body, and callers can compare
     * the two. With null headers, no header lines are matched and mergeMimeCodes returns 0.
     */
    public static SniffResult parseResult(byte[] bytes, int bodyOffset, List<String> headers) {
        // Collect the matching headers
        Set<String> contentTypeCodes = new TreeSet<>();
        if (headers != null) {
            for (String h: headers) {
                // The prefix test uses the lowercased line, but the original line is stored, so
                // two lines that differ only in case are both kept. Exact duplicates collapse in
                // the TreeSet, which also keeps the lines sorted.
                if (h.toLowerCase().startsWith(lookupStrings[46])) {
                    contentTypeCodes.add(h);
                }
            }
        }
        
        // Build initial SniffResult
        Set<String> parsedCts = new TreeSet<>();
        // mergeMimeCodes fills parsedCts with charset names as a side effect of calling detectMime
        // on each line.
        short contentTypeVal = mergeMimeCodes(contentTypeCodes, parsedCts);
        SniffResult sr = new SniffResult(contentTypeVal, sniffContent(bytes, bodyOffset), contentTypeCodes);
        // charsets is only assigned when at least one charset was found, so the constructor's
        // value stays otherwise. applyHeaders creates the set itself whenever it finds it null.
        if (parsedCts.size() > 0) {
            sr.charsets = parsedCts;
        }
        return sr;
    }
    
    /**
     * Walks the markers in list order and updates sniffResult in place. sniffResult.contentTypes
     * must be non-null for the content-type branch below.
     */
    public static void applyHeaders(SniffResult sniffResult, List<Marker> markers) {
        for (Marker m: markers) {
            // The first type-1 marker named lookupStrings[27] (case ignored) ends the walk, so no
            // element after it contributes.
            if (m.type == 1 && lookupStrings[27].equalsIgnoreCase(m.element.name)) {
                // stop scanning at this element
                break;
            }
            // Only markers of type 0 or 4 whose element is named lookupStrings[26] are examined.
            // Every other marker is passed over.
            if ((m.type != 0 && m.type != 4) || !lookupStrings[26].equalsIgnoreCase(m.element.name)) {
                continue;
            }
            // The value of attribute lookupStrings[25] picks the branch. A missing attribute gives
            // null, which equalsIgnoreCase treats as no match, so the element is ignored.
            String encoding0 = m.element.getAttribute(lookupStrings[25]);
            // In this branch, the value of attribute lookupStrings[29] is trimmed and recorded as
            // a charset.
            if (lookupStrings[30].equalsIgnoreCase(encoding0)) {
                String contentEncoding = m.element.getAttribute(lookupStrings[29]);
                if (contentEncoding != null) {
                    if (sniffResult.charsets == null) {
                        sniffResult.charsets = new TreeSet<>();
                    }
                    sniffResult.charsets.add(contentEncoding.trim());
                }
            } else if (lookupStrings[28].equalsIgnoreCase(encoding0)) {
                // In this branch, attribute lookupStrings[29] is recorded untrimmed as a content
                // type and classified by detectMime, which may add its charset to
                // sniffResult.charsets.
                String contentType = m.element.getAttribute(lookupStrings[29]);
                if (contentType != null) {
                    sniffResult.contentTypes.add(contentType);
                    if (sniffResult.charsets == null) {
                        sniffResult.charsets = new TreeSet<>();
                    }
                    short type = detectMime(contentType, sniffResult.charsets);
                    // headerType changes only when it is already nonzero and differs from the
                    // element's code. It then becomes 2, the same conflict code that
                    // mergeMimeCodes returns. For example, a header code of 256 and an element
                    // code of 259 give 2.
                    if (sniffResult.headerType != 0) {
                        if (sniffResult.headerType != type) {
                            sniffResult.headerType = 2;
                        }
                    }
                }
                // Attribute lookupStrings[30] on the same element is also accepted as a charset,
                // trimmed.
                String contentEncoding = m.element.getAttribute(lookupStrings[30]);
                if (contentEncoding != null) {
                    if (sniffResult.charsets == null) {
                        sniffResult.charsets = new TreeSet<>();
                    }
                    sniffResult.charsets.add(contentEncoding.trim());
                }
            }
        }
    }
    
    /**
     * Reduces all declared header lines to one code. It returns 0 for an empty set, the shared
     * code when all lines agree, and 2 at the first disagreement.
     */
    private static short mergeMimeCodes(Set<String> contentTypes, Set<String> contentEncodings) {
        // All header types must agree, otherwise the result is 2
        short result = (short)0;
        for (String ct : contentTypes) {
            short mime = detectMime(ct, contentEncodings);
            // Lines are visited in the set's sorted order. Codes 256, 256 give 256, while 256
            // followed by 259 gives 2. Returning early means detectMime never runs on the later
            // lines, so their charsets are not collected.
            if (result != (short)0 && result != mime) {
                return (short)2;
            }
            result = mime;
        }
        return result;
    }
    
    /**
     * Tests the lowercased value for substrings in a fixed order, and the first hit wins. A value
     * containing both lookupStrings[15] and lookupStrings[21] therefore yields 256. It returns 0
     * for null and 1 for an unrecognised value or any exception.
     */
    public static short detectMime(String contentType, Set<String> contentEncodings) {
        if (contentType == null) {
            return 0;
        }
        
        try {
            String ct = contentType.toLowerCase();
            if (ct.contains(lookupStrings[15])) {
                // Only the first branch extracts a charset, and it passes the original-case value.
                // The charset is added only when both it and the target set are non-null.
                String charset = TextUtils.getCharset(contentType);
                if (charset != null && contentEncodings != null) {
                    contentEncodings.add(charset.trim());
                }
                return (short)256;
            }
            if (ct.contains(lookupStrings[21])) {
                return (short)260;
            }
            if (ct.contains(lookupStrings[36])) {
                return (short)259;
            }
            if (ct.contains(lookupStrings[51])) {
                return (short)258;
            }
            // The image group: the subtype substrings are tested only inside it, in the order 513,
            // 515, 514, 516, 517. A value matching lookupStrings[55] but none of the subtypes gets
            // the group code 512.
            if (ct.contains(lookupStrings[55])) {
                if (ct.contains(lookupStrings[11])) {
                    return (short)513;
                }
                if (ct.contains(lookupStrings[18])) {
                    return (short)515;
                }
                if (ct.contains(lookupStrings[19])) {
                    return (short)514;
                }
                if (ct.contains(lookupStrings[1])) {
                    return (short)516;
                }
                if (ct.contains(lookupStrings[22])) {
                    return (short)517;
                }
                return (short)512;
            }
            if (ct.contains(lookupStrings[52])) {
                return (short)257;
            }
            if (ct.contains(lookupStrings[17])) {
                return (short)262;
            }
            if (ct.contains(lookupStrings[54])) {
                return (short)261;
            }
            if (ct.contains(lookupStrings[47])) {
                return (short)768;
            }
            if (ct.contains(lookupStrings[49])) {
                return (short)769;
            }
            if (ct.contains(lookupStrings[48])) {
                return (short)1026;
            }
            if (ct.contains(lookupStrings[53])) {
                return (short)1280;
            }
            if (ct.contains(lookupStrings[50])) {
                return (short)1025;
            }
            return (short)1;
        } catch (Exception e) {
            // ignore
        }
        return (short)1;
    }
    
    /**
     * guesses the type code of a body by looking at its bytes
     * @param analyzeContent the content bytes
     * @param startIndex where the body starts
     * @return the numeric type code, 0 for no content, 1 when unknown
     */
    public static short sniffContent(byte[] analyzeContent, int startIndex) {
        // Returns 0 for no content. Otherwise it first counts non-text bytes, then tries binary
        // signatures, then skips leading comments and inspects the first significant byte. For
        // plain text it scans tokens to choose between markup, script and structured-data codes.
        if (analyzeContent == null) {
            return (short)0;
        }
        try {
            // A body offset at the very end of the array means an empty body.
            if (startIndex == analyzeContent.length) {
                return (short)0;
            }
            // The non-text threshold is 10 plus one per hundred bytes of the whole array, not just
            // the body. A 5000-byte message gives 60. Counting stops at the threshold, so
            // unknownBytes < analyzeCount later means the body is mostly text.
            int analyzeCount = 10 + analyzeContent.length / 100;
            int i = startIndex, unknownBytes = 0;
            while (i < analyzeContent.length) {
                // Control bytes other than tab, LF and CR count as non-text. Java bytes are
                // signed, so values from 0x80 up are negative and are caught by the < 32 test.
                if (((analyzeContent[i] < 32) && (analyzeContent[i] != 9) && (analyzeContent[i] != 10) && (analyzeContent[i] != 13)) || analyzeContent[i] > 127) {
                    unknownBytes++;
                    if (unknownBytes >= analyzeCount) {
                        break;
                    }
                }
                ++i;
            }
            
            // Check for binary signatures if there are any non-text bytes
            if (unknownBytes > 0 && analyzeContent.length - startIndex > 5) {
                // Check JPEG
                if (ByteSearch.startsWithAt(analyzeContent, jpegStartMarker, startIndex) && 
                    ByteSearch.startsWithAt(analyzeContent, jpegEndMarker, analyzeContent.length - 2)) {
                    // Needs the start marker at the body offset and the end marker in the array's
                    // last two bytes, so a truncated JPEG falls through to the later checks.
                    return (short)513;
                }
                
                // Each signature is anchored at startIndex and the first hit wins. These tests run
                // only when at least one non-text byte was seen and the body is longer than five
                // bytes.
                if (ByteSearch.startsWithAt(analyzeContent, gifSignature, startIndex)) {
                    return (short)514;
                }
                
                if (ByteSearch.startsWithAt(analyzeContent, pngSignature, startIndex)) {
                    return (short)515;
                }
                
                // Check BMP
                if (ByteSearch.startsWithAt(analyzeContent, bmpSignature, startIndex)) {
                    return (short)516;
                }
                
                // Both TIFF byte orders give 517, the same code detectMime gives to a header
                // containing lookupStrings[22].
                if (ByteSearch.startsWithAt(analyzeContent, tiffSignatureLE, startIndex) || 
                    ByteSearch.startsWithAt(analyzeContent, tiffSignatureBE, startIndex)) {
                    return (short)517;
                }
                
                // Two different signatures share the code 1026.
                if (ByteSearch.startsWithAt(analyzeContent, psdSignature, startIndex) || 
                    ByteSearch.startsWithAt(analyzeContent, wavSignature, startIndex)) {
                    return (short)1026;
                }
                
                // A zero first byte followed by zero or 0x03 is tried as UTF-16. The startIndex +
                // 1 read stays in range because the body is known to be longer than five bytes.
                if (analyzeContent[startIndex] == 0) {
                    if (analyzeContent[startIndex + 1] == 0 || analyzeContent[startIndex + 1] == 0x03) {
                        try {
                            // 1280 is returned only if validation over the rest of the body
                            // completes without throwing. Any exception falls through to the text
                            // checks.
                            Utf16Checker.validate(analyzeContent, startIndex, analyzeContent.length - startIndex);
                            return (short)1280;
                        } catch (Exception e) {
                            // continue checking other types
                        }
                    }
                }
            }
            
            // skip leading comments and whitespace
            i = startIndex;
            boolean commentSeen = false;
            while (i < analyzeContent.length - 1) {
                if (analyzeContent[i] == '/' && analyzeContent[i+1] == '/') {
                    commentSeen = true;
                    i += 2;
                    while (i < analyzeContent.length && analyzeContent[i] != 10) {
                        i++;
                    }
                    continue;
                }
                if (analyzeContent[i] == '/' && analyzeContent[i+1] == '*') {
                    commentSeen = true;
                    i += 2;
                    while (i < analyzeContent.length - 1 && !(analyzeContent[i] == '*' && analyzeContent[i+1] == '/')) {
                        i++;
                    }
                    i += 2;
                    continue;
                }
                if (i < analyzeContent.length && analyzeContent[i] > 32) {
                    break;
                }
                i++;
            }
            // Catches trailing whitespace, including the final byte, which the pair-based loop
            // above never examines because it stops one byte before the end.
            while (i < analyzeContent.length && analyzeContent[i] <= 32) {
                i++;
            }
            
            int remaining = analyzeContent.length - i;
            // A body holding only whitespace and comments is treated like an empty one.
            if (remaining == 0) {
                return (short)(0);
            }
            
            // An XML declaration at the first significant byte gives 261, but only when more than
            // five bytes remain.
            if (remaining > 5 && ByteSearch.startsWithAt(analyzeContent, xmlDeclaration, i)) {
                return (short)261;
            }
            
            // After a doctype, if htmlEndTag appears nowhere from i, the body is 262. Otherwise i
            // moves past the first '>' and any whitespace, so the checks below see what follows
            // the doctype.
            if (ByteSearch.matchesAt(analyzeContent, htmlDoctype, false, i)) {
                int endTagIndex = ByteSearch.indexOf(analyzeContent, htmlEndTag, false, i);
                if (endTagIndex <= 0) {
                    return (short)262;
                }
                endTagIndex = ByteSearch.indexOfByteForward(analyzeContent, (byte)'>', i, analyzeContent.length);
                if (endTagIndex > 0) {
                    i = endTagIndex + 1;
                    while (i < analyzeContent.length && analyzeContent[i] <= 32) {
                        i++;
                    }
                }
            }
            
            // If any of the first three HTML markers sits at i, the method ends at the 256 return
            // at the bottom. Otherwise the narrower checks below decide.
            if (!(ByteSearch.matchesAt(analyzeContent, firstHtmlMarker, false, i) || 
                    ByteSearch.matchesAt(analyzeContent, secondHtmlMarker, false, i) || 
                    ByteSearch.matchesAt(analyzeContent, thirdHtmlMarker, false, i))) {
                if (ByteSearch.matchesAt(analyzeContent, htmlScriptTag, false, i)) {
                    return (short)258;
                }
                if (ByteSearch.matchesAt(analyzeContent, htmlDoctypeEncoded, false, i)) {
                    return (short)262;
                }
                // Only mostly-text bodies get the token scan. Bodies at the non-text threshold
                // return 1.
                if (unknownBytes < analyzeCount) {
                    boolean letterFound = false;
                    int pos = i;
                    // The token scan runs from i and stops at the first '<' not followed by '!'.
                    // letterFound becomes true at the first letter or '*', and several checks
                    // behave differently before and after that point.
                    while (pos < analyzeContent.length - 1) {
                        if (analyzeContent[pos] == '/' && analyzeContent[pos+1] == '/') {
                            commentSeen = true;
                            pos += 2;
                            while (pos < analyzeContent.length && analyzeContent[pos] != 10) {
                                pos++;
                            }
                            // Also steps over the newline that ends the line comment.
                            pos++;
                            continue;
                        }
                        if (analyzeContent[pos] == '/' && analyzeContent[pos+1] == '*') {
                            commentSeen = true;
                            pos += 2;
                            while (pos < analyzeContent.length - 1 && !(analyzeContent[pos] == '*' && analyzeContent[pos+1] == '/')) {
                                pos++;
                            }
                            // Moves onto the closing slash rather than past it; the next iteration
                            // handles that slash.
                            pos++;
                            continue;
                        }
                        
                        if (analyzeContent.length - pos > 4 && ByteSearch.startsWithAt(analyzeContent, commentStart, pos)) {
                            // If the end delimiter is missing, the scan moves two bytes on and
                            // keeps looking. If it is found, the scan resumes past it and any
                            // whitespace, unless that reaches the end of the array, in which case
                            // it again moves only two bytes.
                            int commentLimit = ByteSearch.indexOfInRange(analyzeContent, commentEnd, true, pos + 4, analyzeContent.length);
                            if (commentLimit == -1) {
                                pos += 2;
                                continue;
                            }
                            commentLimit += 3;
                            while (commentLimit < analyzeContent.length && analyzeContent[commentLimit] <= 32) {
                                commentLimit++;
                            }
                            if (commentLimit < analyzeContent.length) {
                                pos = commentLimit;
                                continue;
                            }
                            pos += 2;
                            continue;
                        }
                        
                        // stop at a tag that is not a declaration
                        if (analyzeContent[pos] == '<' && analyzeContent[pos+1] != '!') {
                            break;
                        }
                        
                        if (analyzeContent.length - pos > 4 && ByteSearch.startsWithAt(analyzeContent, jsFunctionKeyword, pos)) {
                            // On a match, pos moves three bytes ahead and stays there even when no
                            // '{' follows, so the checks below run at the new position.
                            pos += 3;
                            int temp = pos;
                            while (temp < analyzeContent.length && analyzeContent[temp] <= 32) {
                                temp++;
                            }
                            if (temp < analyzeContent.length && analyzeContent[temp] == '{') {
                                return (short)259;
                            }
                        }
                        
                        if ((analyzeContent.length - pos > 10 && ByteSearch.startsWithAt(analyzeContent, jsModulePattern, pos)) ||
                            (analyzeContent.length - pos > 5 && ByteSearch.startsWithAt(analyzeContent, jsExportPattern, pos)) ||
                            (analyzeContent.length - pos > 5 && ByteSearch.startsWithAt(analyzeContent, jsImportPattern, pos)) ||
                            (analyzeContent.length - pos > 10 && ByteSearch.startsWithAt(analyzeContent, jsClassPattern, pos))) {
                            return (short)259;
                        }
                        
                        // after a word, an assignment or a call follows
                        if (letterFound) {
                            // Once a letter has been seen, a next non-whitespace byte of '=' or
                            // '(' means script. In "foo = 1", the scan reaches the space at pos 3,
                            // skips to '=' and returns 259.
                            int temp = pos;
                            while (temp < analyzeContent.length && analyzeContent[temp] <= 32) {
                                temp++;
                            }
                            if (temp < analyzeContent.length && (analyzeContent[temp] == '=' || analyzeContent[temp] == '(')) {
                                return (short)259;
                            }
                        }
                        
                        // an object or array starting with a quoted or bare key
                        if (!letterFound && (analyzeContent[pos] == '{' || analyzeContent[pos] == '[')) {
                            // Before any letter, '{' or '[' followed by a quoted key such as
                            // {"id":1} gives 260. If the quoted form fails partway, the bare-key
                            // test below continues from wherever temp stopped, so {a:1} also gives
                            // 260 through the ':' after the letters.
                            int temp = pos + 1;
                            while (temp < analyzeContent.length && analyzeContent[temp] <= 32) {
                                temp++;
                            }
                            if (temp < analyzeContent.length && 
                                (analyzeContent[temp] == '"' || analyzeContent[temp] == '\'')) {
                                temp++;
                                if (temp < analyzeContent.length && 
                                    (Character.isLetter(analyzeContent[temp]) || analyzeContent[temp] == '$')) {
                                    temp++;
                                    while (temp < analyzeContent.length && Character.isLetter(analyzeContent[temp])) {
                                        temp++;
                                    }
                                    if (temp < analyzeContent.length && 
                                        (analyzeContent[temp] == '"' || analyzeContent[temp] == '\'')) {
                                        return (short)260;
                                    }
                                }
                            }
                            if (temp < analyzeContent.length && Character.isLetter(analyzeContent[temp])) {
                                temp++;
                                while (temp < analyzeContent.length && Character.isLetter(analyzeContent[temp])) {
                                    temp++;
                                }
                                if (temp < analyzeContent.length && analyzeContent[temp] == ':') {
                                    return (short)260;
                                }
                            }
                        }
                        
                        // after a word, a block follows
                        if (letterFound) {
                            // Runs after the '='/'(' test at the same position, so "name = {" is
                            // classed as 259 before this test could give 258.
                            int temp = pos;
                            while (temp < analyzeContent.length && analyzeContent[temp] <= 32) {
                                temp++;
                            }
                            if (temp < analyzeContent.length && analyzeContent[temp] == '{') {
                                return (short)258;
                            }
                        }
                        
                        // Set after this position's checks, so the word-based tests apply from the
                        // next byte on.
                        if (!letterFound && (Character.isLetter(analyzeContent[pos]) || analyzeContent[pos] == '*')) {
                            letterFound = true;
                        }
                        ++pos;
                    }
                    // With no early decision from the scan, any htmlClosingTag from i onward marks
                    // the body as 262.
                    if (-1 != ByteSearch.indexOf(analyzeContent, htmlClosingTag, false, i)) {
                        return (short)262;
                    }
                    
                    // Trims whitespace from both ends of the remaining text to look for a single
                    // enclosing element.
                    int begin = i;
                    while (begin < analyzeContent.length && analyzeContent[begin] <= 32) {
                        begin++;
                    }
                    int end = analyzeContent.length-1;
                    while (end > begin && analyzeContent[end] <= 32) {
                        end--;
                    }
                    
                    // a single element whose closing tag matches its opening tag
                    if (analyzeContent[begin] == '<' && analyzeContent[end] == '>') {
                        begin++;
                        // If the first '>' is the last byte and a '/' comes before it, the whole
                        // text is one self-closing tag, giving 262.
                        int endTagCheck = ByteSearch.indexOfByteForward(analyzeContent, (byte)'>', begin, end + 1);
                        if (endTagCheck == end && analyzeContent[end-1] == '/') {
                            return (short)262;
                        }
                        // tend ends the tag name at '>' or a space, and endSlash finds the last
                        // '/' after the name. For "<b>x</b>", begin is 1, tend is 2, endSlash
                        // becomes 6 and end is 7. Both names are one byte and equal, so tag is
                        // "b".
                        int tend = begin;
                        while (tend < end && analyzeContent[tend] != '>' && analyzeContent[tend] != ' ') {
                            tend++;
                        }
                        int endSlash = end;
                        while (endSlash > tend && analyzeContent[endSlash] != '/') {
                            endSlash--;
                        }
                        if (analyzeContent[endSlash] == '/') {
                            endSlash++;
                            if (tend - begin != 0 && tend - begin == end - endSlash && 
                                ByteSearch.rangesEqual(analyzeContent, begin, tend, analyzeContent, endSlash, end)) {
                                String tag = Base64Codec.bytesToString(analyzeContent, begin, tend-begin).toLowerCase();

                                // A matched element whose lowercased name is none of the listed
                                // lookupStrings entries gives 262. A name in the list gives 256.
                                if (!tag.equals(lookupStrings[15]) && !tag.equals(lookupStrings[36])
                                        && !tag.equals(lookupStrings[31]) && !tag.equals(lookupStrings[27])
                                        && !tag.equals(lookupStrings[42]) && !tag.equals(lookupStrings[39])
                                        && !tag.equals(lookupStrings[41]) && !tag.equals("")
                                        && !tag.equals(lookupStrings[26]) && !tag.equals("")
                                        && !tag.equals(lookupStrings[44]) && !tag.equals(lookupStrings[38])
                                        && !tag.equals(lookupStrings[40]) && !tag.equals(lookupStrings[35])
                                        && !tag.equals(lookupStrings[45]) && !tag.equals(lookupStrings[43])
                                        && !tag.equals(lookupStrings[33]) && !tag.equals(lookupStrings[32])
                                        && !tag.equals(lookupStrings[37]) && !tag.equals(lookupStrings[34])) {
                                    return (short)262;
                                }
                                return (short)256;
                            }
                        }
                    }
                    
                    // If any of the twelve HTML markers appears anywhere from i, the break leads
                    // to the 256 return below. Otherwise a skipped comment gives 259, a body with
                    // no non-text bytes gives 257, and anything else gives 1.
                    CHECK_BEYOND:
                    {
                        if (-1 != ByteSearch.indexOf(analyzeContent, firstHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, secondHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, thirdHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, fourthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, fifthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, sixthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, seventhHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, eighthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, ninthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, tenthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, eleventhHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (-1 != ByteSearch.indexOf(analyzeContent, twelfthHtmlMarker, false, i)) {
                            break CHECK_BEYOND;
                        }
                        if (commentSeen) {
                            return (short)259;
                        }
                        if (unknownBytes == 0) {
                            return (short)257;
                        }
                        return (short)1;
                        
                    }
                    return (short)256;
                }
                return (short)1;
            }
            return (short)256;
        } catch (Exception ex) {
            
        }
        // Any exception during sniffing, such as an index running past the array, gives the
        // unknown code 1.
        return (short)1;
    }

    /**
     * takes the content-type header and determines what code it is from
     * @param ctheader the content-type header line
     * @return the numeric type code, or 0 when unknown
     */
    public static short mimeTypeCode(String ctheader) {
        // The whole lowercased value must equal a table entry, unlike detectMime, which tests
        // containment. Extra text around an entry therefore yields 0, and 0 rather than 1 is the
        // unknown result. Several entries share a code, such as the six that map to 256.
        if (ctheader == null) {
            return (short)0;
        }
        ctheader = ctheader.toLowerCase();
        if (lookupStrings[15].equals(ctheader)) {
            return (short)256;
        }
        if (lookupStrings[23].equals(ctheader)) {
            return (short)256;
        }
        if (lookupStrings[12].equals(ctheader)) {
            return (short)256;
        }
        if (lookupStrings[3].equals(ctheader)) {
            return (short)256;
        }
        if (lookupStrings[10].equals(ctheader)) {
            return (short)256;
        }
        if (lookupStrings[16].equals(ctheader)) {
            return (short)256;
        }
        
        if (lookupStrings[11].equals(ctheader)) {
            return (short)513;
        }
        if (lookupStrings[14].equals(ctheader)) {
            return (short)513;
        }
        if (lookupStrings[19].equals(ctheader)) {
            return (short)514;
        }
        if (lookupStrings[18].equals(ctheader)) {
            return (short)515;
        }
        if (lookupStrings[1].equals(ctheader)) {
            return (short)516;
        }
        if (lookupStrings[5].equals(ctheader)) {
            return (short)517;
        }
        if (lookupStrings[22].equals(ctheader)) {
            return (short)517;
        }
        if (lookupStrings[7].equals(ctheader)) {
            return (short)512;
        }
        if (lookupStrings[8].equals(ctheader)) {
            return (short)259;
        }
        if (lookupStrings[17].equals(ctheader)) {
            return (short)262;
        }
        if (lookupStrings[2].equals(ctheader)) {
            return (short)258;
        }
        if (lookupStrings[6].equals(ctheader)) {
            return (short)257;
        }
        if (lookupStrings[9].equals(ctheader)) {
            return (short)261;
        }
        if (lookupStrings[21].equals(ctheader)) {
            return (short)260;
        }
        if (lookupStrings[0].equals(ctheader)) {
            return (short)768;
        }
        if (lookupStrings[4].equals(ctheader)) {
            return (short)769;
        }
        if (lookupStrings[24].equals(ctheader)) {
            return (short)769;
        }
        if (lookupStrings[13].equals(ctheader)) {
            return (short)1026;
        }
        if (lookupStrings[20].equals(ctheader)) {
            return (short)1025;
        }
        return (short)0;
    }

    /**
     * Works on the fresh array from toCharArray. A one-character string gets an extra XOR with
     * 0x7f before xorString applies its position key. For 'A' (0x41), that gives 0x3E, and
     * xorString then XORs it with 34 to give 0x1C.
     */
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        // a single character gets an extra mask
        if (chars.length == 1) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by position modulo 5, cycling through 34, 18, 126,
     * 2 and 127; position 7 uses 126. XOR undoes itself, so applying the same keys twice restores
     * the input.
     */
    private static String xorString(char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0: key = 34; break;
                case 1: key = 18; break;
                case 2: key = 126; break;
                case 3: key = 2; break;
                default: key = 127; break;
            }
            chars[position] ^= key;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
