/*
 * Empty subclass in com.draveVio: every test is inherited from apps.AppTest.
 */
package com.draveVio;

public class draveVioTest extends apps.AppTest {
}
