/*
 * Finds sensitive words in a text with a word tree built from a word list. With the minimum match
 * type the first (shortest) word found counts; with the maximum match type the longest word
 * starting at a position counts.
 */
package com.zeus.core.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤
 */
public class SensitiveWordUtils {
    public static int minMatchType = 1;
    public static int maxMatchType = 2;

    private final Node root = new Node();

    private static final class Node {
        final Map<Character, Node> children = new HashMap<>();
        boolean end;
    }

    public SensitiveWordUtils(Collection<String> words) {
        if (words == null) {
            return;
        }
        for (String word : words) {
            if (word == null || word.length() == 0) {
                continue;
            }
            Node node = root;
            for (int i = 0; i < word.length(); i++) {
                Node next = node.children.get(word.charAt(i));
                if (next == null) {
                    next = new Node();
                    node.children.put(word.charAt(i), next);
                }
                node = next;
            }
            node.end = true;
        }
    }

    public boolean isContaintSensitiveWord(String txt, int matchType) {
        if (txt == null) {
            return false;
        }
        for (int i = 0; i < txt.length(); i++) {
            if (checkSensitiveWord(txt, i, matchType) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 从 begin 开始匹配到的敏感词长度，没有为 0
     */
    private int checkSensitiveWord(String txt, int begin, int matchType) {
        Node node = root;
        int matched = 0;
        for (int i = begin; i < txt.length(); i++) {
            node = node.children.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.end) {
                matched = i - begin + 1;
                if (matchType == minMatchType) {
                    break;
                }
            }
        }
        return matched;
    }
}
