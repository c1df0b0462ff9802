/*
 * Empty subclass in com.garreVex: every test is inherited from apps.AppTest.
 */
package com.garreVex;

public class garreVexTest extends apps.AppTest {
}
