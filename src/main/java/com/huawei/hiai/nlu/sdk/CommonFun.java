package com.huawei.hiai.nlu.sdk;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.hiai.nlu.model.WordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merge vocabulary contributing tool categories.
 */
public class CommonFun {
    /**
     * Original vocabulary structure.
     *
     * @param oriWordList Original list of words
     * @param index user dictionary list index
     * @param word original vocabulary
     */
    public static void bulidOriWordList(List<String> oriWordList, int index, String word) {
        // Appends only when no entry exists yet at index, so revisiting an index after
        // getCombineIndexPair steps back adds no duplicate. A larger index still appends at the
        // end.
        if (oriWordList.size() <= index) {
            oriWordList.add(word);
        }
    }

    /**
     * Merge vocabulary.
     *
     * @param userDictWord user dictionary vocabulary
     * @param index key is the starting position of the merge list, value is the ending position
     * of the merge list
     * @param wordlist depositories for lexicometry
     */
    public static void combineWords(WordBean userDictWord, Map<Integer, Integer> index,
                                    List<WordBean> wordlist) {
        WordBean tempWord;
        // One new copy stands in for every merged range and all ranges share it; it keeps word and
        // nature but its sequence is -1.
        WordBean userDistWord = new WordBean(userDictWord.getWord(), userDictWord.getNature());
        List<WordBean> wordListNew = new ArrayList<>(10);
        // Each key in index is a start and its value the inclusive end; the loop's i++ then moves
        // past the range. Example: words [a, bc, d] with {0:1} become [abc, d].
        for (int i = 0; i < wordlist.size(); i++) {
            if (index.containsKey(i)) {
                tempWord = userDistWord;
                // Move the cursor to the next unmatched word number
                i = index.get(i);
            } else {
                tempWord = wordlist.get(i);
            }
            wordListNew.add(tempWord);
        }
        // Replaces the contents in place so callers holding wordlist see the merged list.
        wordlist.clear();
        wordlist.addAll(wordListNew);
    }

    /**
     * Query the number of occurrences of a word in the source string.
     *
     * @param gistString source word
     * @param word vocabulary to find
     * @return number of occurrences of the word
     */
    public static int getAppearCount(String gistString, String word) {
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(gistString)) {
            return 0;
        }

        int appearCount = 0;
        int index = 0;
        // Counts overlapping occurrences, since each search starts one past the last hit: "aa" in
        // "aaaa" gives 3 (at 0, 1 and 2).
        while (true) {
            if (appearCount == 0) {
                index = gistString.indexOf(word, 0);
            } else {
                index = gistString.indexOf(word, index + 1);
            }

            if (index >= 0) {
                appearCount++;
            } else {
                break;
            }
        }

        return appearCount;
    }

    /**
     * Gets the word index of the source word list and the user dictionary to match the index
     * list.
     *
     * @param oriWordList original list of words
     * @param userDictWord user dictionary vocabulary
     * @param gistString source word
     * @return Map<Integer, Integer> the source word list word index and the user dictionary to
     * match the index list
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Integer> getCombineIndexPair(List<WordBean> oriWordList,
                                                            WordBean userDictWord, String gistString) {
        // Concatenates consecutive words while the text is still a prefix of the user dictionary
        // word; a match is a run whose concatenation equals it. Keys are start indexes and values
        // inclusive end indexes. Example: words [a, bc, d] with "abc" give {0:1}.
        String userDictWordString = userDictWord.getWord();
        int sequence = userDictWord.getSequence();
        Map<Integer, Integer> startToEnd = new HashMap<>(16);
        StringBuilder concatStr = new StringBuilder(16);
        List<String> oriWordSource = new ArrayList<>(10);
        int count = oriWordList.size();
        int startPos = -1;
        for (int i = 0; i < count; i++) {
            WordBean model = oriWordList.get(i);
            String word = model.getWord();
            bulidOriWordList(oriWordSource, i, word);
            concatStr.append(word);
            String concat = concatStr.toString();
            if (!userDictWordString.startsWith(concat)) {
                // Go back to the start of the broken match, if any
                i = getNewIndex(startToEnd, startPos, i);
                // After the step back, the loop's i++ resumes at the word after the dropped start,
                // so a new match can begin inside the dropped run.
                concatStr.delete(0, concatStr.length());
                startPos = -1;
                continue;
            }

            // A new match is entered as start -> start until it completes.
            startPos = getStartIndex(startToEnd, startPos, i);
            if (!userDictWordString.equals(concat)) {
                // A prefix still open at the last word is not a match and is removed.
                if (i == count - 1) {
                    startToEnd.remove(startPos);
                }
                continue;
            }

            // With no positive sequence, every non-overlapping match is kept and the scan goes on.
            if (sequence <= 0) {
                startPos = resetStartIndex(startToEnd, concatStr, startPos, i);
            } else {
                // The count covers the whole source string, so it is the same for every candidate.
                // If it is equal, only the first complete match is kept. If it is greater, an
                // empty map is returned. If it is fewer, the match is dropped and the scan
                // restarts after its start, so no match survives.
                int realSequence = CommonFun.getAppearCount(gistString, userDictWordString);
                if (realSequence == sequence) {
                    startToEnd.put(startPos, i);
                    break;
                } else if (realSequence > sequence) {
                    startToEnd.clear();
                    break;
                } else {
                    i = startPos;
                    startPos = -1;
                    startToEnd.clear();
                    concatStr.delete(0, concatStr.length());
                }
            }
        }

        return startToEnd;
    }

    /**
     * Drops a pending match and returns the index to continue from.
     *
     * @param startToEnd match start to end positions
     * @param startPos start of the pending match, or -1
     * @param i current index
     * @return start of the dropped match, or the current index if none was pending
     */
    public static int getNewIndex(Map<Integer, Integer> startToEnd, int startPos, int i) {
        // Returning the pending start makes the caller's i++ retry from the next word; with none
        // pending the scan simply moves on past i.
        if (startPos != -1) {
            startToEnd.remove(startPos);
        } else {
            startPos = i;
        }
        return startPos;
    }

    /**
     * Starts a match at the current index if none is pending.
     *
     * @param startToEnd match start to end positions
     * @param startPos start of the pending match, or -1
     * @param i current index
     * @return start of the match
     */
    public static int getStartIndex(Map<Integer, Integer> startToEnd, int startPos, int i) {
        if (startPos == -1) {
            startToEnd.put(i, i);
            startPos = i;
        }
        return startPos;
    }

    /**
     * Records a completed match and clears the concatenated text.
     *
     * @param startToEnd match start to end positions
     * @param concatStr concatenated text
     * @param startPos start of the match
     * @param i end of the match
     * @return -1, no pending match
     */
    public static int resetStartIndex(Map<Integer, Integer> startToEnd, StringBuilder concatStr,
                                      int startPos, int i) {
        startToEnd.put(startPos, i);
        concatStr.delete(0, concatStr.length());
        startPos = -1;
        return startPos;
    }
}
