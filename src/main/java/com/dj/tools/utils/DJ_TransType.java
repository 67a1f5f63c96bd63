package com.dj.tools.utils;

/** The kind of server answer: a login (CREATE_USER) or an order (CREATE_ORDER). */
public enum DJ_TransType {
    CREATE_USER, CREATE_ORDER
}
