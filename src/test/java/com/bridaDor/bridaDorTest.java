/*
 * Empty subclass in com.bridaDor: every test is inherited from apps.AppTest.
 */
package com.bridaDor;

public class bridaDorTest extends apps.AppTest {
}
