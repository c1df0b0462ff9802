/*
 * Empty subclass in com.syleTro: every test is inherited from apps.AppTest.
 */
package com.syleTro;

public class syleTroTest extends apps.AppTest {
}
