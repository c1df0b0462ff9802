/*
 * Empty subclass in com.BrasaNex: every test is inherited from apps.AppTest.
 */
package com.BrasaNex;

public class BrasaNexTest extends apps.AppTest {
}
