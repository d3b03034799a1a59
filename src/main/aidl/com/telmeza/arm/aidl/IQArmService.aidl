package com.telmeza.arm.aidl;

/** The store's licence service that ArmManager binds to. */
interface IQArmService {
	int executeArm(String aid);
}
