/*
 * Empty subclass in com.jalsaRix: every test is inherited from apps.AppTest.
 */
package com.jalsaRix;

public class jalsaRixTest extends apps.AppTest {
}
