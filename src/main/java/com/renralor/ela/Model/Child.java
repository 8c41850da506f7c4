package com.renralor.ela.Model;

/**
 * Row type of TopicContentActivity's amcChild list, which the screen declares and never fills.
 */
public class Child {
}
