package com.renralor.ela.Model;

/**
 * A row of the result-history list: a section title or a result.
 */
public interface ItemInterface {
    boolean isSection();
}
