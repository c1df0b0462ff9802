/*
 * Empty subclass in com.dravoLor: every test is inherited from apps.AppTest.
 */
package com.dravoLor;

public class dravoLorTest extends apps.AppTest {
}
