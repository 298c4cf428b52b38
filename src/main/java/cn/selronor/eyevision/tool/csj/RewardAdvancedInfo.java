package cn.selronor.eyevision.tool.csj;

/**
 * Per-ad reward state that RewardTool creates for each loaded reward video. It carries nothing
 * yet: the reward result itself arrives through onRewardVerify.
 */
public class RewardAdvancedInfo {
}
