package com.jalnedex.edgehvac.hvac.common.model;

/**
 * The product's services; controllers reach it through ReallinksEventBus, and nothing reads it yet.
 */
public class ProductService {
}
