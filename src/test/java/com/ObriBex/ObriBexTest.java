/*
 * Empty subclass in com.ObriBex: every test is inherited from apps.AppTest.
 */
package com.ObriBex;

public class ObriBexTest extends apps.AppTest {
}
