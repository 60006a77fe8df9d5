/*
 * Declares a type with no fields or methods, whose constructor holds only a Hack reference behind
 * an always-false condition.
 */
package com.didi.next.psnger.net.rpc;

import com.didi.hotpatch.Hack;

/**
 * 评价
 */
public class EvaluateRequest
{
    public EvaluateRequest()
    {
        // 热补丁标记引用，永不执行
        if (Boolean.FALSE)
        {
            try
            {
                System.out.println(Hack.class);
            }
            catch (Throwable e)
            {
            }
        }
    }
}
