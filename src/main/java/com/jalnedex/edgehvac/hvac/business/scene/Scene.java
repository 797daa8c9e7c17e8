package com.jalnedex.edgehvac.hvac.business.scene;

/**
 * A controller's scene; controllers only hold and replace it.
 */
public class Scene {
}
