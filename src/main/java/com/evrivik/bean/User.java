package com.evrivik.bean;

/**
 * The user that the shop's "info" payload describes.
 */
public class User {
}
