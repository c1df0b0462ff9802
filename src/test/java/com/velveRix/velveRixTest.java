/*
 * Empty subclass in com.velveRix: every test is inherited from apps.AppTest.
 */
package com.velveRix;

public class velveRixTest extends apps.AppTest {
}
