package com.cyvirix;

/** The start as the manifest joins it: first run and later run, each screen reached in turn. */
public class StartTest extends AppStart {
}
