/*
 * Empty subclass in com.privoNor: every test is inherited from apps.AppTest.
 */
package com.privoNor;

public class privoNorTest extends apps.AppTest {
}
