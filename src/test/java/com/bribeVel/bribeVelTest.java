/*
 * Empty subclass in com.bribeVel: every test is inherited from apps.AppTest.
 */
package com.bribeVel;

public class bribeVelTest extends apps.AppTest {
}
