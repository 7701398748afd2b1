package com.ralveren.basic.model;

/**
 * Parent of the SDK's plain holders such as ModelInfo.
 */
public class BaseModel {
}
