/*
 * Static helpers that compare and search byte arrays. They cover equality of whole arrays or
 * ranges, the first mismatch, common suffix length, ordering, forward and backward pattern and
 * single-byte searches, and a search over an InputStream. Ranges are half-open, with start
 * included and end excluded, and most methods do no bounds checks. Case-insensitive modes fold
 * only ASCII A-Z with toLowerAscii, and index searches return -1 when nothing is found.
 */
package burp;

import java.io.IOException;
import java.io.InputStream;

public class ByteSearch {
    /**
     * Returns false if either array is null, so two nulls are not equal. Otherwise the arrays must
     * have the same length and the same byte at each index.
     */
    public static boolean bytesEqual(byte[] first, byte[] second) {
        boolean stop = ArrayUtil.loopGuard;
        if (first != null && second != null) {
            if (first.length != second.length) {
                return false;
            } else {
                for(int i = 0; i < first.length; ++i) {
                    if (first[i] != second[i]) {
                        return false;
                    }

                    if (stop) {
                        break;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares first[start, end) with second[otherStart, otherEnd). Ranges of different length are
     * unequal and two empty ranges are equal. For example, "abcd" over 1..3 against "bc" over 0..2
     * gives true.
     */
    public static boolean rangesEqual(byte[] first, int start, int end, byte[] second, int otherStart, int otherEnd) {
        boolean stop = ArrayUtil.loopGuard;
        if (end - start != otherEnd - otherStart) {
            return false;
        } else {
            while(start < end) {
                if (first[start] != second[otherStart]) {
                    return false;
                }

                ++start;
                ++otherStart;
                if (stop) {
                    break;
                }
            }

            return true;
        }
    }

    /**
     * Walks both ranges in step and returns the pair {index in first, index in second} at the
     * first differing byte.
     */
    public static int[] firstMismatch(byte[] first, int start, int end, byte[] second, int otherStart, int otherEnd) {
        boolean stop = ArrayUtil.loopGuard;

        while(start < end && otherStart < otherEnd) {
            if (first[start] != second[otherStart]) {
                return new int[]{start, otherStart};
            }

            ++start;
            ++otherStart;
            if (stop) {
                break;
            }
        }

        // Null means both ranges ran out together. If one range is a prefix of the other, the
        // result is where the shorter one ended, so "ab" against "abc" gives {2, 2}.
        return start == end && otherStart == otherEnd ? null : new int[]{start, otherStart};
    }

    /**
     * Returns the offset in first of the first difference, or -1 for identical arrays. For
     * example, "abc" against "ab" gives 2.
     */
    public static int mismatchOffset(byte[] first, byte[] second) {
        int[] mismatch = firstMismatch(first, 0, first.length, second, 0, second.length);
        return mismatch == null ? -1 : mismatch[0];
    }

    /**
     * Counts matching bytes backwards from both ends until a difference or the shorter array runs
     * out. For example, "header" and "reader" give 5.
     */
    public static int commonSuffixLength(byte[] first, byte[] second) {
        boolean stop = ArrayUtil.loopGuard;
        int i = first.length - 1;
        int j = second.length - 1;
        int count = 0;

        while(i >= 0 && j >= 0) {
            if (first[i] != second[j]) {
                return count;
            }

            --i;
            --j;
            ++count;
            if (stop) {
                break;
            }
        }

        return count;
    }

    /**
     * Uses only the first two and last two bytes, so arrays that share their ends collide. Arrays
     * shorter than 2 hash to 0, and in case-insensitive mode "AB" and "ab" hash alike.
     */
    public static int quickHash(byte[] data, boolean caseSensitive) {
        if (data.length < 2) {
            return 0;
        } else {
            byte firstByte = data[0];
            byte secondByte = data[1];
            byte lastByte = data[data.length - 1];
            byte secondLastByte = data[data.length - 2];
            if (!caseSensitive) {
                firstByte = toLowerAscii(firstByte);
                secondByte = toLowerAscii(secondByte);
                lastByte = toLowerAscii(lastByte);
                secondLastByte = toLowerAscii(secondLastByte);
            }

            // The bytes are promoted to int and multiplied. The magnitude is at most 2^28, so it
            // cannot overflow, but bytes at or above 0x80 are negative and can make the sign
            // negative. For example, "ab" gives 97*98*98*97 = 90364036.
            return firstByte * secondByte * lastByte * secondLastByte;
        }
    }

    /**
     * Lexicographic order on signed byte values, so bytes at or above 0x80 sort before ASCII. Two
     * nulls give 0, and null against a non-null array gives 1, so null sorts last.
     */
    public static int compareBytes(byte[] first, byte[] second, boolean caseSensitive) {
        boolean stop = ArrayUtil.loopGuard;
        if (first != null || second != null) {
            if (first == null && second != null) {
                return 1;
            } else if (first != null && second == null) {
                return -1;
            } else {
                // Only the shared length is compared byte by byte. After that the shorter array
                // sorts first, so "ab" against "abc" gives -1.
                int length = Math.min(first.length, second.length);

                for(int i = 0; i < length; ++i) {
                    byte left = first[i];
                    byte right = second[i];
                    if (!caseSensitive) {
                        left = toLowerAscii(left);
                        right = toLowerAscii(right);
                    }

                    if (left < right) {
                        return -1;
                    }

                    if (left > right) {
                        return 1;
                    }

                    if (stop) {
                        break;
                    }
                }

                if (first.length < second.length) {
                    return -1;
                } else {
                    return first.length > second.length ? 1 : 0;
                }
            }
        } else {
            return 0;
        }
    }

    public static int indexOf(byte[] data, byte[] pattern) {
        return indexOfInRange(data, pattern, true, 0, data.length);
    }

    public static int indexOf(byte[] data, byte[] pattern, boolean caseSensitive) {
        return indexOfInRange(data, pattern, caseSensitive, 0, data.length);
    }

    public static int indexOf(byte[] data, byte[] pattern, boolean caseSensitive, int start) {
        return indexOfInRange(data, pattern, caseSensitive, start, data.length);
    }

    /**
     * Brute-force search of data[start, end) that returns the first position where the whole
     * pattern matches. Null data or a null pattern gives -1. An empty pattern matches at start.
     */
    public static int indexOfInRange(byte[] data, byte[] pattern, boolean caseSensitive, int start, int end) {
        boolean stop = ArrayUtil.loopGuard;
        if (data != null && pattern != null) {
            if (!caseSensitive) {
                // The pattern is lowered on a copy, so the caller's array is left unchanged. Data
                // bytes are lowered as they are read.
                pattern = pattern.clone();
                ArrayUtil.toLowerCase(pattern);
            }

            int pos = start;
            // The last candidate position is end - pattern.length. For example, end 10 with a
            // 3-byte pattern tries positions up to 7, covering bytes 7..9.
            while(pos <= end - pattern.length) {
                int k = 0;
                while(true) {
                    if (k < pattern.length) {
                        if ((caseSensitive ? data[pos + k] : toLowerAscii(data[pos + k])) != pattern[k]) {
                            ++pos;
                            if (stop) {
                                return -1;
                            }

                            break;
                        }

                        ++k;
                        if (!stop) {
                            continue;
                        }
                    }

                    return pos;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Case-sensitive search that first skips to a byte equal to pattern[0] and then checks the
     * rest. The pattern must be non-empty because pattern[0] is read.
     */
    public static int indexOfSimple(byte[] data, byte[] pattern, int start, int end) {
        int length = pattern.length;
        int last = end - length;
        byte first = pattern[0];

        outer:
        while(true) {
            if (start <= last && data[start] != first) {
                ++start;
                continue;
            }

            if (start > last) {
                return -1;
            }

            int pos = start + 1;
            int k = 1;

            while(k < length) {
                // On a mismatch the search restarts one position after the current candidate.
                if (data[pos++] != pattern[k++]) {
                    ++start;
                    continue outer;
                }
            }

            return start;
        }
    }

    /**
     * Same scan as indexOfSimple, but the pattern is the slice pattern[patternOffset,
     * patternOffset + patternLength), so no copy is needed. The returned index is into data.
     */
    public static int indexOfAt(byte[] data, byte[] pattern, int start, int end, int patternOffset, int patternLength) {
        boolean stop = ArrayUtil.loopGuard;
        int last = end - patternLength;
        byte first = pattern[patternOffset];

        while(true) {
            if (start <= last && data[start] != first) {
                ++start;
                if (!stop) {
                    continue;
                }
            }

            if (start > last) {
                return -1;
            }

            int pos = start + 1;
            int k = 1;

            while(true) {
                if (k < patternLength) {
                    if (data[pos++] == pattern[patternOffset + k++]) {
                        continue;
                    }

                    ++start;
                    if (!stop) {
                        break;
                    }
                }

                return start;
            }
        }
    }

    public static int indexOfInStream(InputStream stream, byte[] pattern, boolean caseSensitive, int start, int end) throws IOException {
        return indexOfInStream(stream, pattern, caseSensitive, start, end, 64);
    }

    /**
     * Positions are absolute offsets from the first byte read. A match must lie fully inside
     * [start, end), and the stream is consumed, not reset. The pattern must be non-empty, and
     * bufferSize must be positive because a zero-length read returns 0 and ends the loop.
     */
    static int indexOfInStream(InputStream stream, byte[] pattern, boolean caseSensitive, int start, int end, int bufferSize) throws IOException {
        boolean stop = ArrayUtil.loopGuard;
        if (!caseSensitive) {
            pattern = pattern.clone();
            ArrayUtil.toLowerCase(pattern);
        }

        byte[] buffer = new byte[bufferSize];
        int total = 0;
        int matched = 0;

        int read;
        while((read = stream.read(buffer)) > 0) {
            total += read;
            // Skips whole buffers that end before start. For example, with start 100 and 64-byte
            // reads, the first buffer is skipped and only offsets 100..127 of the second are
            // examined.
            if (total >= start) {
                for(int i = 0; i < read; ++i) {
                    int position = total - read + i;
                    if (position >= start) {
                        if (position >= end) {
                            break;
                        }

                        byte value = caseSensitive ? buffer[i] : toLowerAscii(buffer[i]);
                        // on a mismatch, fall back to the longest matched part that is also the pattern's start
                        while (matched > 0 && value != pattern[matched]) {
                            // Tries shorter prefixes from matched - 1 downwards. For pattern
                            // "abab" with "aba" matched, k=2 fails ("ab" against "ba") and k=1
                            // succeeds, so matched becomes 1.
                            int k = matched - 1;
                            while (k > 0 && !rangesEqual(pattern, 0, k, pattern, matched - k, matched)) {
                                --k;
                            }
                            matched = k;
                        }

                        if (value == pattern[matched]) {
                            ++matched;
                            if (stop) {
                                matched = 0;
                            }
                        } else {
                            matched = 0;
                        }

                        // position is the match's last byte, so a 4-byte match ending at offset
                        // 103 is reported at 100.
                        if (matched == pattern.length) {
                            return position + 1 - pattern.length;
                        }
                    }

                    if (stop) {
                        break;
                    }
                }

                // Once the bytes read reach end, no later match can fit inside the range.
                if (total >= end) {
                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * Linear scan of data[start, end). In case-insensitive mode the value is lowered once and each
     * data byte is lowered with toLowerAscii before comparing.
     */
    public static int indexOfByte(byte[] data, byte value, boolean caseSensitive, int start, int end) {
        boolean stop = ArrayUtil.loopGuard;
        if (data == null) {
            return -1;
        } else {
            if (!caseSensitive) {
                value = ArrayUtil.toLowerCase(value);
            }

            for(int i = start; i < end; ++i) {
                if ((caseSensitive ? data[i] : toLowerAscii(data[i])) == value) {
                    return i;
                }

                if (stop) {
                    break;
                }
            }

            return -1;
        }
    }

    public static int indexOfByteForward(byte[] data, byte value, int start, int end) {
        while(start < end) {
            if (value == data[start++]) {
                // start was already incremented past the hit, hence the minus one.
                return start - 1;
            }
        }

        return -1;
    }

    /**
     * Scans from end - 1 down to start, so the hit nearest end is returned.
     */
    public static int lastIndexOfByte(byte[] data, byte value, int start, int end) {
        --end;

        for(int i = end; i >= start; --i) {
            if (value == data[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the highest position in [start, end - pattern.length] where the pattern begins.
     * Unlike indexOfInRange, an empty pattern gives -1 here.
     */
    public static int lastIndexOfBytes(byte[] data, byte[] pattern, int start, int end) {
        boolean stop = ArrayUtil.loopGuard;
        int length = pattern.length;
        if (length == 0) {
            return -1;
        } else {
            int pos = end - length;
            byte first = pattern[0];

            outer:
            while(true) {
                if (pos < start) {
                    return -1;
                }

                // Stops at start without testing data[start]. The full comparison below rejects it
                // if it differs.
                while(pos > start && data[pos] != first) {
                    --pos;
                    if (stop) {
                        break;
                    }
                }

                int index = pos;
                int k = 0;

                while(k < length) {
                    if (data[index++] == pattern[k++]) {
                        continue;
                    }

                    --pos;
                    if (!stop) {
                        continue outer;
                    }

                    break;
                }

                return pos;
            }
        }
    }

    /**
     * True when the pattern occurs at data[offset]. Only data bytes are lowered, so in
     * case-insensitive mode the pattern must already be lower case. Null input, or a pattern
     * running past the end of data, gives false.
     */
    public static boolean matchesAt(byte[] data, byte[] pattern, boolean caseSensitive, int offset) {
        if (data != null && pattern != null && pattern.length <= data.length - offset) {
            for(int i = 0; i < pattern.length; ++i) {
                if ((caseSensitive ? data[i + offset] : toLowerAscii(data[i + offset])) != pattern[i]) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Case-sensitive check with no null or length checks.
     */
    public static boolean startsWithAt(byte[] data, byte[] pattern, int offset) {
        for(int i = 0; i < pattern.length; ++i) {
            if (data[offset++] != pattern[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves only bytes 65..90 ('A'..'Z') up by 32. Every other byte is returned unchanged.
     */
    public static byte toLowerAscii(byte value) {
        return value < 91 && value > 64 ? (byte)(value + 32) : value;
    }
}
