/*
 * Empty subclass in com.solroTra: every test is inherited from apps.AppTest.
 */
package com.solroTra;

public class solroTraTest extends apps.AppTest {
}
