package cn.telvebex.gamebilling.request;

import java.util.LinkedHashMap;

/**
 * A request's arguments, kept in the order they are put.
 */
public class RequestArgs extends LinkedHashMap<String, String>
{
}
