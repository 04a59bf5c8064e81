/*
 * Places fixed block shapes through the Feature API, each shape stored as hex strings of packed
 * offsets that are decoded once when the class initializes. A Template turns its wood and leaf
 * strings into packed ints, gives every leaf a distance by a breadth-first search out from the
 * wood, and records its lowest and highest row. At placement, m_142674_ checks the block under the
 * origin (with a one-lower fallback and extra rules for beach features), picks a template, rejects
 * it when its rows fall outside the level's m_141937_ and m_151558_ bounds, then tests every
 * target position before writing anything. Wood is written first, then leaves carrying their
 * precomputed distance.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.DigiLeavesBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class DigiTreeFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Passed unchanged as the flags argument of every m_7731_ call in m_142674_.
     */
    private static final int PLACEMENT_FLAGS = 18;
    /**
     * Steps to the six face neighbours in the packed layout read by unpackX, unpackY and unpackZ:
     * x sits above bit 10, so ±1024 moves one x step; y occupies bits 5 to 9, so ±32 moves one y
     * step; z is the low five bits, so ±1 moves one z step.
     */
    private static final int[] NEIGHBOR_OFFSETS = {1024, -1024, 32, -32, 1, -1};

    /**
     * Built in the static block below because the first template's strings are first held in
     * locals; like every Template array here, decoding and distance checks run at class
     * initialization, so a malformed string fails the class load with the exception thrown by
     * decode or calculateDistances.
     */
    protected static final Template[] TALL_TREES;
    static {
        String tallTrunk = """
                40F0 4110 4510 4511 4111 4130 4530 4531 4131 4150 4550 4551 4151 4170 4570 4571 4171 4590 4591 4191
                4192 45B0 45B1 41B1 41B2 3DB2 45D0 45D1 49D1 3DD2 41EF 49F1 3DF2 420F 4E10 4E12 3E12 3E2E 4E32 522F
                3A33 3E4E 5253 4E54 3A53 3E6E 5674 5A74 4A75 3A73 428E 468E 4A8F 4696 3A91 3A92 3694 3295 4EB0 3AB0
                """;
        String tallLeaves = """
                4EAE 520D 5A0F 4A2E 4A2F 4A30 4E2D 4E2E 4E2F 4E30 4E31 522D 522E 5230 5231 562D 562E 562F 5630 5631
                5A2E 5A2F 5A30 4E4E 4E4F 4E50 524E 524F 5250 564E 564F 5650 5A52 6254 5A56 5273 5274 5275 5672 5673
                5675 5676 5A72 5A73 5A75 5A76 5E72 5E73 5E74 5E75 5E76 6273 6274 6275 5693 5694 5695 5A93 5A94 5A95
                5E93 5E94 5E95 4674 4E76 4678 3E95 3E96 3E97 4294 4295 4296 4297 4298 4694 4695 4697 4698 4A94 4A95
                4A96 4A97 4A98 4E95 4E96 4E97 42B5 42B6 42B7 46B5 46B6 46B7 4AB5 4AB6 4AB7 3273 3277 2A75 3A94 3A95
                3A96 3693 3695 3696 3697 3293 3294 3296 3297 2E93 2E94 2E95 2E96 2E97 2A94 2A95 2A96 36B4 36B5 36B6
                32B4 32B5 32B6 2EB4 2EB5 2EB6 3290 3A8E 4A8B 528D 5690 4E92 32AF 32B0 32B1 36AE 36AF 36B0 36B1 36B2
                3AAE 3AAF 3AB1 3AB2 3EAE 3EAF 3EB0 3EB1 3EB2 42AC 42AD 42AE 42AF 42B0 42B1 46AB 46AC 46AD 46AE 46AF
                46B0 46B1 4AAB 4AAC 4AAE 4AAF 4AB0 4AB1 4AB2 4EAB 4EAC 4EAD 4EAF 4EB1 4EB2 52AC 52AD 52AE 52AF 52B0
                52B1 52B2 56AF 56B0 56B1 36CF 36D0 36D1 3ACF 3AD0 3AD1 3ECF 3ED0 3ED1 46CC 46CD 46CE 4ACC 4ACD 4ACE
                4ACF 4AD0 4AD1 4ECC 4ECD 4ECE 4ECF 4ED0 4ED1 52CF 52D0 52D1
                """;
        // Three shapes; m_142674_ draws one uniformly with random.m_188503_ whenever a feature
        // holds more than one template.
        TALL_TREES = new Template[]{
                new Template(tallTrunk, tallLeaves),
                new Template("""
                        40F1 4110 4510 4511 4111 4130 4530 4531 4131 4150 4550 4551 4151 4170 4570 4571 4171 4190 4590 4591
                        4191 41B0 45B0 45B1 41B1 41D0 45D0 49D2 41D1 41F0 45F0 4DF3 41F1 4210 4610 460F 4E13 4211 3E11 4230
                        4630 462F 3E31 4650 464F 3E51 466F 4A6F 3A72 428E 4A8F 4E90 3A92 3691 42AE 46B0 4EAE 4EB1 4AB2 4AB3
                        3AB2 32B0 3ECD 46D0 52CD 56CD 52D2 56D3 3AD3 3AEC 46F0 5AF3 36F4 36F5 4310 5B13 4330
                        """, """
                        4AD5 4DF1 55F3 4DF5 4612 4613 4614 4A11 4A12 4A13 4A14 4A15 4E11 4E12 4E14 4E15 5211 5212 5213 5214
                        5215 5612 5613 5614 4A32 4A33 4A34 4E32 4E33 4E34 5232 5233 5234 56AB 5EAD 56AF 4ECC 4ECD 4ECE 52CB
                        52CC 52CE 52CF 56CB 56CC 56CE 56CF 5ACB 5ACC 5ACD 5ACE 5ACF 5ECC 5ECD 5ECE 52EC 52ED 52EE 56EC 56ED
                        56EE 5AEC 5AED 5AEE 5AF1 62F3 5AF5 52F3 5312 5313 5314 5711 5712 5713 5714 5715 5B11 5B12 5B14 5B15
                        5F11 5F12 5F13 5F14 5F15 6312 6313 6314 5732 5733 5734 5B32 5B33 5B34 5F32 5F33 5F34 3EB4 46B6 2ED5
                        36D7 3ED3 3ED4 3ED5 42D2 42D3 42D4 42D5 42D6 46D2 46D3 46D5 46D6 4AD2 4AD3 4AD4 4AD6 4ED3 4ED4 4ED5
                        2EF4 2EF5 2EF6 32F3 32F4 32F5 32F6 32F7 36F3 36F6 36F7 3AF3 3AF4 3AF5 3AF6 3AF7 3EF4 3EF5 3EF6 42F3
                        42F4 42F5 46F3 46F4 46F5 4AF3 4AF4 4AF5 3314 3315 3316 3714 3715 3716 3B14 3B15 3B16 2A90 328E 2AAF
                        2AB0 2AB1 2EAE 2EAF 2EB0 2EB1 2EB2 32AE 32AF 32B1 32B2 36AE 36AF 36B0 36B1 36B2 3AAF 3AB0 3AB1 2ECF
                        2ED0 2ED1 32CF 32D0 32D1 36CF 36D0 36D1 32CC 3ACA 32EB 32EC 32ED 36EA 36EB 36EC 36ED 36EE 3AEA 3AEB
                        3AED 3AEE 3EEA 3EEB 3EEC 3EED 3EEE 42EB 42EC 42ED 370B 370C 370D 3B0B 3B0C 3B0D 3F0B 3F0C 3F0D 4B10
                        4312 3B10 3B2F 3B30 3B31 3F2E 3F2F 3F30 3F31 3F32 432E 432F 4331 4332 472E 472F 4730 4731 4732 4B2F
                        4B30 4B31 3F4F 3F50 3F51 434F 4350 4351 474F 4750 4751
                        """),
                new Template("""
                        44F0 4110 4510 4511 4111 4130 4530 4531 4131 4150 4550 4551 4151 4170 4570 4571 4171 4190 4590 4591
                        41B0 45B0 45B1 49B1 45CF 45D0 45D1 49D1 45EF 49F1 49F2 3E11 4A12 422E 4A2F 4E2F 4A32 4633 424D 524F
                        4A52 4254 3E54 3E6C 4E72 4E92 4EB2 4AD1
                        """, """
                        522D 5A2F 5231 4A4E 4A4F 4A50 4E4D 4E4E 4E4F 4E50 4E51 524D 524E 5250 5251 564D 564E 564F 5650 5651
                        5A4E 5A4F 5A50 4E6E 4E6F 4E70 526E 526F 5270 566E 566F 5670 3E32 3E36 3634 3653 3654 3655 3A52 3A53
                        3A54 3A55 3A56 3E52 3E53 3E55 3E56 4252 4253 4255 4256 4653 4654 4655 3A73 3A74 3A75 3E73 3E74 3E75
                        4273 4274 4275 364C 3E4A 366B 366C 366D 3A6A 3A6B 3A6C 3A6D 3A6E 3E6A 3E6B 3E6D 3E6E 426A 426B 426C
                        426D 426E 466B 466C 466D 3A8B 3A8C 3A8D 3E8B 3E8C 3E8D 428B 428C 428E 4AAF 52B1 4AB3 42B1 42D0 42D1
                        42D2 46CF 46D0 46D1 46D2 46D3 4ACF 4AD0 4AD2 4AD3 4ECF 4ED0 4ED1 4ED2 4ED3 52D0 52D1 52D2 46F0 46F1
                        46F2 4AF0 4AF1 4AF2 4EF0 4EF1 4EF2
                        """)
        };
    }

    /**
     * Two shapes, chosen at random per placement just like the tall set.
     */
    protected static final Template[] SWAMP_TREES = {
            new Template("""
                    4110 4510 4511 4130 4530 4531 4131 4150 4550 4551 4151 4170 4570 4571 4171 4190 4590 4591 4191 41B0
                    45B0 45B1 41B1 41D0 45D0 45D1 41D1 41F0 45F0 45F1 41F1 4210 4610 4611 4211 4230 4630 4631 4231 4250
                    4650 4651 4251 4270 4670 4671 4271 4290 4690 4691 4291 42B0 46B0 46B1 42B1 42D0 46D0 46D1 42D1 42F0
                    46F0 46F1 42F1 4310 4710 4711 4311 410F 450F 40EE 44EE 40CD 44CD 40AC 44AC 408B 448B 4112 4512 40F3
                    44F3 40D4 44D4 40B5 44B5 4096 4496 3CF0 3CF1 38D0 38D1 34B0 34B1 3090 3091 48F0 48F1 4CD0 4CD1 50B0
                    50B1 5490 5491
                    """, """
                    3D90 3D91 418F 4192 458F 4592 4990 4991 39AF 39B0 39B1 39B2 3DAE 3DAF 3DB0 3DB1 3DB2 3DB3 41AE 41AF
                    41B2 41B3 45AE 45AF 45B2 45B3 49AE 49AF 49B0 49B1 49B2 49B3 4DAF 4DB0 4DB1 4DB2 35CF 35D0 35D1 35D2
                    39CE 39CF 39D0 39D1 39D2 39D3 3DCD 3DCE 3DCF 3DD0 3DD1 3DD2 3DD3 3DD4 41CD 41CE 41CF 41D2 41D3 41D4
                    45CD 45CE 45CF 45D2 45D3 45D4 49CD 49CE 49CF 49D0 49D1 49D2 49D3 49D4 4DCE 4DCF 4DD0 4DD1 4DD2 4DD3
                    51CF 51D0 51D1 51D2 39F0 39F1 3DEF 3DF0 3DF1 3DF2 41EE 41EF 41F2 41F3 45EE 45EF 45F2 45F3 49EF 49F0
                    49F1 49F2 4DF0 4DF1 360F 3610 3611 3612 3A0E 3A0F 3A10 3A11 3A12 3A13 3E0D 3E0E 3E0F 3E10 3E11 3E12
                    3E13 3E14 420D 420E 420F 4212 4213 4214 460D 460E 460F 4612 4613 4614 4A0D 4A0E 4A0F 4A10 4A11 4A12
                    4A13 4A14 4E0E 4E0F 4E10 4E11 4E12 4E13 520F 5210 5211 5212 3A30 3A31 3E2F 3E30 3E31 3E32 422E 422F
                    4232 4233 462E 462F 4632 4633 4A2F 4A30 4A31 4A32 4E30 4E31 364F 3650 3651 3652 3A4E 3A4F 3A50 3A51
                    3A52 3A53 3E4D 3E4E 3E4F 3E50 3E51 3E52 3E53 3E54 424D 424E 424F 4252 4253 4254 464D 464E 464F 4652
                    4653 4654 4A4D 4A4E 4A4F 4A50 4A51 4A52 4A53 4A54 4E4E 4E4F 4E50 4E51 4E52 4E53 524F 5250 5251 5252
                    3A70 3A71 3E6F 3E70 3E71 3E72 426E 426F 4272 4273 466E 466F 4672 4673 4A6F 4A70 4A71 4A72 4E70 4E71
                    3690 3691 3A8F 3A90 3A91 3A92 3E8E 3E8F 3E90 3E91 3E92 3E93 428D 428E 428F 4292 4293 4294 468D 468E
                    468F 4692 4693 4694 4A8E 4A8F 4A90 4A91 4A92 4A93 4E8F 4E90 4E91 4E92 5290 5291 3EAF 3EB0 3EB1 3EB2
                    42AF 42B2 46AF 46B2 4AAF 4AB0 4AB1 4AB2 3ACF 3AD0 3AD1 3AD2 3ECE 3ECF 3ED0 3ED1 3ED2 3ED3 42CE 42CF
                    42D2 42D3 46CE 46CF 46D2 46D3 4ACE 4ACF 4AD0 4AD1 4AD2 4AD3 4ECF 4ED0 4ED1 4ED2 3F10 3F11 430F 4312
                    470F 4712 4B10 4B11 4330 4331 4730 4731
                    """),
            new Template("""
                    4110 4510 4511 4130 4530 4531 4131 4150 4550 4551 4151 4170 4570 4571 4171 4190 4590 4591 4191 41B0
                    45B0 45B1 41B1 41D0 45D0 45D1 41D1 41F0 45F0 45F1 41F1 4210 4610 4611 4211 4230 4630 4631 4231 4250
                    4650 4651 4251 4270 4670 4671 4271 4290 4690 4691 4291 42B0 46B0 46B1 42B1 42D0 46D0 46D1 42D1 42F0
                    46F0 46F1 42F1 4310 4710 4711 4311 4330 4730 4731 4331 4350 4750 4751 4351 4370 4770 4771 4371 40EF
                    44EF 40CE 44CE 40AD 44AD 408C 448C 40F2 44F2 40D3 44D3 40B4 44B4 4095 4495 3D10 3D11 38F0 38F1 34D0
                    34D1 30B0 30B1 2C90 2C91 4910 4911 4CF0 4CF1 50D0 50D1 54B0 54B1 5890 5891
                    """, """
                    3DB0 3DB1 41AF 41B2 45AF 45B2 49B0 49B1 39CF 39D0 39D1 39D2 3DCE 3DCF 3DD0 3DD1 3DD2 3DD3 41CE 41CF
                    41D2 41D3 45CE 45CF 45D2 45D3 49CE 49CF 49D0 49D1 49D2 49D3 4DCF 4DD0 4DD1 4DD2 35EF 35F0 35F1 35F2
                    39EE 39EF 39F0 39F1 39F2 39F3 3DED 3DEE 3DEF 3DF0 3DF1 3DF2 3DF3 3DF4 41ED 41EE 41EF 41F2 41F3 41F4
                    45ED 45EE 45EF 45F2 45F3 45F4 49ED 49EE 49EF 49F0 49F1 49F2 49F3 49F4 4DEE 4DEF 4DF0 4DF1 4DF2 4DF3
                    51EE 51EF 51F0 51F1 51F2 3A10 3A11 3E0F 3E10 3E11 3E12 420E 420F 4212 4213 460E 460F 4612 4613 4A0F
                    4A10 4A11 4A12 4E10 4E11 362F 3630 3631 3632 3A2E 3A2F 3A30 3A31 3A32 3A33 3E2D 3E2E 3E2F 3E30 3E31
                    3E32 3E33 3E34 422D 422E 422F 4232 4233 4234 462D 462E 462F 4632 4633 4634 4A2D 4A2E 4A2F 4A30 4A31
                    4A32 4A33 4A34 4E2E 4E2F 4E30 4E31 4E32 4E33 522F 5230 5231 5232 3A50 3A51 3E4F 3E50 3E51 3E52 424E
                    424F 4252 4253 464E 464F 4652 4653 4A4F 4A50 4A51 4A52 4E50 4E51 366F 3670 3671 3672 3A6E 3A6F 3A70
                    3A71 3A72 3A73 3E6D 3E6E 3E6F 3E70 3E71 3E72 3E73 3E74 426D 426E 426F 4272 4273 4274 466D 466E 466F
                    4672 4673 4674 4A6D 4A6E 4A6F 4A70 4A71 4A72 4A73 4A74 4E6E 4E6F 4E70 4E71 4E72 4E73 526F 5270 5271
                    5272 3A90 3A91 3E8F 3E90 3E91 3E92 428E 428F 4292 4293 468E 468F 4692 4693 4A8F 4A90 4A91 4A92 4E90
                    4E91 36B0 36B1 3AAF 3AB0 3AB1 3AB2 3EAE 3EAF 3EB0 3EB1 3EB2 3EB3 42AD 42AE 42AF 42B2 42B3 42B4 46AD
                    46AE 46AF 46B2 46B3 46B4 4AAE 4AAF 4AB0 4AB1 4AB2 4AB3 4EAF 4EB0 4EB1 4EB2 52B0 52B1 3ECF 3ED0 3ED1
                    3ED2 42CF 42D2 46CF 46D2 4ACF 4AD0 4AD1 4AD2 3AEF 3AF0 3AF1 3AF2 3EEE 3EEF 3EF0 3EF1 3EF2 3EF3 42EE
                    42EF 42F2 42F3 46EE 46EF 46F2 46F3 4AEE 4AEF 4AF0 4AF1 4AF2 4AF3 4EEF 4EF0 4EF1 4EF2 3F10 3F11 430F
                    4312 470F 4712 4B10 4B11 3B30 3B31 3F2F 3F30 3F31 3F32 432E 432F 4332 4333 472E 472F 4732 4733 4B2F
                    4B30 4B31 4B32 4F30 4F31 3F70 3F71 436F 4372 476F 4772 4B70 4B71 4390 4391 4790 4791
                    """)
    };

    /**
     * A single template, so m_142674_ takes it directly without consuming a random value.
     */
    protected static final Template[] PALM_TREE = {
            new Template("""
                    4110 4510 4511 4111 4130 4530 4531 4131 4150 4550 4551 4570 4571 4590 4591 45B0 45D0 45F0 4610 4630
                    4650 4670 4690 46B0 42B0 3ED0 3AD0 36B0 32B0 2EB0 4AB0 4ED0 52D0 56B0 5AB0 5EB0 46AF 46CE 46CD 46AC
                    46AB 46B1 46D2 46D3 46B4 46B5 46B6
                    """, """
                    3EAE 3ECE 3ECF 3EF0 3ED1 3ED2 3EB2 3ACF 3AF0 3AD1 36AF 36D0 36B1 32AF 32D0 32B1 2E8F 2EAF 2ED0 2EB1
                    2E91 2AB0 26B0 2690 4EAE 4ECE 4ECF 4EF0 4ED1 4ED2 4EB2 52CF 52F0 52D1 56AF 56D0 56B1 5AAF 5AD0 5AB1
                    5E8F 5EAF 5ED0 5EB1 5E91 62B0 66B0 6690 46AA 42F2 46F2 3ED3 42F3 46F3 3EB4 42D4 46D4 3EB5 42D5 46D5
                    3E96 3EB6 42D6 46D6 4696 42B7 42B8 4298 42EE 46EE 3ECD 42ED 46ED 3EAC 42CC 46CC 3EAB 42CB 46CB 3E8A
                    3ECA 42CA 468A 42A9 42A8 4288 42CF 42D1 4ACF 4AD2 42EF 42F0 42F1 46EF 46F0 46F1 4AEF 4AF0 4AF1 42B4
                    42B6 42AC 428A 42AA
                    """)
    };

    /**
     * Also a single template; its short strings still go through the same leaf-distance check, so
     * every leaf must sit within six face steps of a wood position.
     */
    protected static final Template[] BERRY_BUSH = {
            new Template("""
                    4110 4130 4150 456F 4171 3D70 498E 3990
                    """, """
                    458D 458E 458F 498D 498F 4D8D 4D8E 4D8F 45AE 49AD 49AE 49AF 4DAE 3D71 3D72 4170 4172 4570 4571 4572
                    358F 3590 3591 398F 3991 3D8F 3D90 3D91 4190 4191 4192 4591 35B0 39AF 39B0 39B1 3DB0
                    """)
    };
    /**
     * Suppliers are resolved with get() on each placement, not in the constructor, so the blocks
     * they return only need to exist by the time a feature is placed.
     */
    private final Supplier<? extends Block> wood;
    private final Supplier<? extends Block> leaves;
    /**
     * Used twice: a sapling already at the origin lets a beach feature skip its ground and water
     * test, and at template row zero a sapling may be overwritten.
     */
    private final Supplier<? extends Block> sapling;
    private final Template[] templates;
    /**
     * Switches m_142674_ and isValidGround to the stricter beach rules: no Blocks.f_50129_ ground,
     * plus a required ground tag and nearby water unless a sapling was planted.
     */
    private final boolean beachTree;

    protected DigiTreeFeature(Codec<NoneFeatureConfiguration> codec, Supplier<? extends Block> wood,
            Supplier<? extends Block> leaves, Supplier<? extends Block> sapling, Template[] templates,
            boolean beachTree) {
        super(codec);
        this.wood = wood;
        this.leaves = leaves;
        this.sapling = sapling;
        this.templates = templates;
        this.beachTree = beachTree;
    }

    /**
     * Returns true only after every wood and leaf block has been written; each earlier return
     * false leaves the level untouched, because all checks run before the first write.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        // The state under the origin decides whether the feature can start here; the same state is
        // reused by the beach test below even after the origin moves down.
        BlockState ground = level.m_8055_(origin.m_7495_());
        if (!isValidGround(ground)) {
            // Fallback: when the block below is not valid ground but is m_247087_ and the block
            // two below is valid, the whole tree starts one block lower, standing on that deeper
            // block.
            if (!ground.m_247087_() || !isValidGround(level.m_8055_(origin.m_6625_(2)))) {
                return false;
            }
            origin = origin.m_7495_();
        }
        // A sapling already at the origin marks a tree grown from a placed sapling, which skips
        // the beach ground and water requirement on the next line.
        boolean plantedPalm = beachTree && level.m_8055_(origin).m_60713_(sapling.get());
        if (beachTree && !plantedPalm && (!ground.m_204336_(BlockTags.f_13029_) || !isWaterNearby(level, origin))) {
            return false;
        }

        // The single-template case avoids drawing from random, so one-template features do not
        // advance the random sequence.
        Template template = templates.length == 1 ? templates[0] : templates[random.m_188503_(templates.length)];
        // minY and maxY are offsets relative to the origin, so origin y plus the offset gives the
        // absolute row; for example, an origin at y 64 with minY -2 tests row 62 against the lower
        // bound.
        if (origin.m_123342_() + template.minY < level.m_141937_()) {
            return false;
        }
        if (origin.m_123342_() + template.maxY >= level.m_151558_()) {
            return false;
        }

        Block woodBlock = wood.get();
        Block leavesBlock = leaves.get();
        Block saplingBlock = sapling.get();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Checks every target position before any write, so a tree is placed whole or not at all;
        // the cursor is shared to avoid allocating per block.
        if (!canPlaceTemplate(level, origin, template, saplingBlock, cursor)) {
            return false;
        }

        BlockState woodState = woodBlock.m_49966_();
        // Leaves are written as non-persistent with AGE 0; their DISTANCE comes from the template
        // so neighbouring leaves start in a consistent state.
        BlockState leafState = leavesBlock.m_49966_()
                .m_61124_(DigiLeavesBlock.PERSISTENT, false)
                .m_61124_(DigiLeavesBlock.AGE, 0);
        // Index 0 stays null; calculateDistances only ever yields 1 to 6, so each template
        // distance indexes a prepared state directly and no state is rebuilt per leaf.
        BlockState[] supportedLeaves = new BlockState[7];
        for (int distance = 1; distance <= 6; distance++) {
            supportedLeaves[distance] = leafState.m_61124_(DigiLeavesBlock.DISTANCE, distance);
        }

        int x = origin.m_123341_();
        int y = origin.m_123342_();
        int z = origin.m_123343_();
        // Wood is written before leaves, so a position listed in both arrays ends up as a leaf.
        for (int packed : template.woods) {
            cursor.m_122178_(x + unpackX(packed), y + unpackY(packed), z + unpackZ(packed));
            level.m_7731_(cursor, woodState, PLACEMENT_FLAGS);
        }
        for (int i = 0; i < template.leaves.length; i++) {
            int packed = template.leaves[i];
            cursor.m_122178_(x + unpackX(packed), y + unpackY(packed), z + unpackZ(packed));
            // distances[i] matches leaves[i] index for index, because both come from the same
            // array order in the Template constructor.
            level.m_7731_(cursor, supportedLeaves[template.distances[i]], PLACEMENT_FLAGS);
        }
        return true;
    }

    /**
     * Accepts blocks tagged f_144274_ or f_13029_, and Blocks.f_50129_ only for non-beach
     * features.
     */
    private boolean isValidGround(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13029_)
                || !beachTree && state.m_60713_(Blocks.f_50129_);
    }

    /**
     * Reads the level only, never writes; the caller's cursor is overwritten at each step, so its
     * prior position does not matter.
     */
    private static boolean canPlaceTemplate(WorldGenLevel level, BlockPos origin, Template template, Block sapling,
            BlockPos.MutableBlockPos cursor) {
        int x = origin.m_123341_();
        int y = origin.m_123342_();
        int z = origin.m_123343_();
        for (int packed : template.woods) {
            int dy = unpackY(packed);
            cursor.m_122178_(x + unpackX(packed), y + dy, z + unpackZ(packed));
            // Wood is checked with wood=true, which lets trunk positions below the origin cut into
            // the extra ground blocks accepted in canReplace.
            if (!canReplace(level.m_8055_(cursor), sapling, dy, true)) {
                return false;
            }
        }
        for (int packed : template.leaves) {
            int dy = unpackY(packed);
            cursor.m_122178_(x + unpackX(packed), y + dy, z + unpackZ(packed));
            if (!canReplace(level.m_8055_(cursor), sapling, dy, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether one existing block may be overwritten. Blocks that are m_60795_ or m_247087_
     * always pass; the sapling passes only at the origin's row; blocks tagged f_13035_ pass unless
     * they carry LeavesBlock.f_54419_ set to true; anything else passes only for wood below the
     * origin and only when it matches the listed tag or blocks, so leaves never cut into them.
     */
    private static boolean canReplace(BlockState state, Block sapling, int relativeY, boolean wood) {
        if (state.m_60795_() || state.m_247087_()) {
            return true;
        }
        if (relativeY == 0 && state.m_60713_(sapling)) {
            return true;
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            // States tagged f_13035_ that lack the f_54419_ property at all are treated as
            // replaceable.
            return !state.m_61138_(LeavesBlock.f_54419_) || !state.m_61143_(LeavesBlock.f_54419_);
        }
        return wood && relativeY < 0 && (state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50129_) || state.m_60713_(Blocks.f_49992_)
                || state.m_60713_(Blocks.f_49993_));
    }

    /**
     * Scans a box from three below to one above pos and three either side in x and z, 7 by 5 by 7
     * or 245 positions, and returns on the first fluid tagged f_13131_; false only after the full
     * scan.
     */
    private static boolean isWaterNearby(WorldGenLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dy = -3; dy <= 1; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    cursor.m_122154_(pos, dx, dy, dz);
                    if (level.m_6425_(cursor).m_205070_(FluidTags.f_13131_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Packed values carry a bias per axis: x is everything above bit 10 minus 16, y is five bits
     * minus 8, z is five bits minus 16. For example 17711 is 17 shifted by 10, plus 9 shifted by
     * 5, plus 15, which unpacks to x 1, y 1, z -1.
     */
    private static int unpackX(int value) {
        // Unsigned shift keeps the result non-negative for any int, though template values from
        // decode never exceed 16 bits.
        return (value >>> 10) - 16;
    }

    private static int unpackY(int value) {
        // Five y bits with a bias of 8 give rows -8 to 23 relative to the origin.
        return (value >>> 5 & 0x1f) - 8;
    }

    private static int unpackZ(int value) {
        return (value & 0x1f) - 16;
    }

    /**
     * Turns a text of hex digits into ints, four digits per value, so each value fits in 16 bits;
     * for example "00 1A" gives the single value 26.
     */
    private static int[] decode(String data) {
        int digits = 0;
        for (int i = 0; i < data.length(); i++) {
            if (Character.digit(data.charAt(i), 16) >= 0) {
                digits++;
            }
        }
        // The first pass counts only hex digits, so whitespace never changes the count; a total
        // not divisible by four means a partial value and is rejected before the array is sized.
        if (digits % 4 != 0) {
            throw new IllegalArgumentException("Invalid Digimobs tree template");
        }
        int[] result = new int[digits / 4];
        int value = 0;
        int count = 0;
        int index = 0;
        // Whitespace is skipped without resetting the running value, so digit groups are formed
        // from the digit sequence, not from the spacing; any other non-hex character throws.
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                if (!Character.isWhitespace(c)) {
                    throw new IllegalArgumentException("Invalid tree coordinate: " + c);
                }
                continue;
            }
            value = value << 4 | digit;
            if (++count == 4) {
                result[index++] = value;
                value = 0;
                count = 0;
            }
        }
        return result;
    }

    /**
     * Gives each leaf its face-step distance to the nearest wood, using packed values directly as
     * indexes into 32768-entry tables (15 bits: 5 for z, 5 for y, 5 for x), and throws if any leaf
     * lies more than six steps from wood.
     */
    private static byte[] calculateDistances(int[] woods, int[] leaves) {
        boolean[] leafMask = new boolean[1 << 15];
        byte[] distances = new byte[1 << 15];
        // Sized to the leaf count, which is enough because each leaf is queued at most once: its
        // distance is set non-zero before it is enqueued, and the distances[next] == 0 test blocks
        // a second entry.
        int[] queue = new int[leaves.length];
        for (int packed : leaves) {
            leafMask[packed] = true;
        }

        int head = 0;
        int tail = 0;
        // Seeds the search with every leaf touching a wood face at distance 1; wood positions
        // themselves are never queued.
        for (int packed : woods) {
            for (int offset : NEIGHBOR_OFFSETS) {
                int next = packed + offset;
                if (next >= 0 && next < leafMask.length && leafMask[next] && distances[next] == 0) {
                    distances[next] = 1;
                    queue[tail++] = next;
                }
            }
        }

        while (head < tail) {
            int packed = queue[head++];
            int nextDistance = distances[packed] + 1;
            // Leaves at distance 6 are still dequeued but do not spread, so a leaf seven steps out
            // keeps distance 0 and triggers the exception below.
            if (nextDistance > 6) {
                continue;
            }
            for (int offset : NEIGHBOR_OFFSETS) {
                int next = packed + offset;
                if (next >= 0 && next < leafMask.length && leafMask[next] && distances[next] == 0) {
                    distances[next] = (byte) nextDistance;
                    queue[tail++] = next;
                }
            }
        }

        // Copies the distances back in the order of the leaves array, so result[i] belongs to
        // leaves[i].
        byte[] result = new byte[leaves.length];
        for (int i = 0; i < leaves.length; i++) {
            result[i] = distances[leaves[i]];
            if (result[i] == 0) {
                throw new IllegalStateException("Unsupported leaves in Digimobs tree template");
            }
        }
        return result;
    }

    /**
     * Immutable decoded shape: woods and leaves hold packed offsets, distances holds one value per
     * leaf, and minY/maxY bound the rows over both arrays.
     */
    protected static final class Template {
        final int[] woods;
        final int[] leaves;
        final byte[] distances;
        final int minY;
        final int maxY;

        Template(String woodData, String leafData) {
            woods = decode(woodData);
            leaves = decode(leafData);
            distances = calculateDistances(woods, leaves);
            // minY and maxY cover leaves as well as wood, since either can set the lowest or
            // highest row that m_142674_ checks against the level bounds.
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int packed : woods) {
                int y = unpackY(packed);
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
            for (int packed : leaves) {
                int y = unpackY(packed);
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
            minY = min;
            maxY = max;
        }
    }
}
