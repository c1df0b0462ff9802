/*
 * Empty subclass in com.eltaDor: every test is inherited from apps.AppTest.
 */
package com.eltaDor;

public class eltaDorTest extends apps.AppTest {
}
