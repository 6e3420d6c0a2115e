/*
 * Extends log4j pattern parsing with %G, which prints the thread context's id on each logged line.
 * While the parser scans the pattern, it calls finalizeConverter for each conversion character.
 * For G it adds a converter that looks up the context at the moment an event is formatted, and
 * every other character goes to log4j as before.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.log;

import com.calmeto.shade.com.yeepay.g3.utils.common.ThreadContextUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext.ThreadContext;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j's pattern parser with one more conversion character: %G prints the current thread context's
 * id, or nothing when the thread has no context.
 */
public class ThreadContextPatternParser extends PatternParser {

    public ThreadContextPatternParser(String pattern) {
        super(pattern);
    }

    @Override
    protected void finalizeConverter(char c) {
        if (c != 'G') {
            super.finalizeConverter(c);
            return;
        }
        // formattingInfo carries the width and justification parsed from the pattern, so %-20G
        // pads the id just like the built-in conversions.
        addConverter(new GuidPatternConverter(formattingInfo));
        // Clears the conversion text the parser has buffered, which otherwise would be emitted as
        // literal text.
        currentLiteral.setLength(0);
    }

    private static class GuidPatternConverter extends PatternConverter {

        GuidPatternConverter(FormattingInfo formattingInfo) {
            super(formattingInfo);
        }

        @Override
        protected String convert(LoggingEvent event) {
            ThreadContext context = ThreadContextUtils.getContext();
            return context == null ? "" : context.getGuid();
        }
    }
}
