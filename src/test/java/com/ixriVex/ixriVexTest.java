/*
 * Empty subclass in com.ixriVex: every test is inherited from apps.AppTest.
 */
package com.ixriVex;

public class ixriVexTest extends apps.AppTest {
}
