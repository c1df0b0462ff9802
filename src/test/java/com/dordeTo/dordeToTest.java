/*
 * Empty subclass in com.dordeTo: every test is inherited from apps.AppTest.
 */
package com.dordeTo;

public class dordeToTest extends apps.AppTest {
}
