/*
 * A log4j PatternLayout whose only change is to parse conversion patterns with
 * ThreadContextPatternParser.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.log;

import org.apache.log4j.helpers.PatternParser;

public class PatternLayout extends org.apache.log4j.PatternLayout {

    @Override
    protected PatternParser createPatternParser(String pattern) {
        return new ThreadContextPatternParser(pattern);
    }

}
