package com.vs.browser.core.apis;

/**
 * Runs a script and returns its result as a string; dispose() releases the evaluator.
 */
public interface IScriptEvaluator {
    String evaluate(String script);
    void dispose();
}
