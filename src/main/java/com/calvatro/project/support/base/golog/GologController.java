/*
 * Hidden HTTP endpoints under /public/golog for inspecting golog records and toggling logging at
 * runtime. The six list endpoints differ only in the log class they pass to listPage. listPage
 * checks the session, looks up the current backend, caps the page size, runs the query and writes
 * an HTML page by hand. Turning logging on or off changes the static flag RuntimeConfig.ENABLE,
 * which is shared by the whole JVM.
 */
package com.calvatro.project.support.base.golog;

import com.alibaba.fastjson.JSON;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.base.ISessionProvider;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.util.WebUtils;

import golog.config.RuntimeConfig;
import golog.model.ActionLog;
import golog.model.BaseLogPO;
import golog.model.BasePO;
import golog.model.DetailLog;
import golog.model.InvokeLog;
import golog.model.ModelLog;
import golog.model.OperationLog;
import golog.model.QueryDTO;
import golog.model.StackLog;
import golog.plugin.IBackend;

import io.swagger.annotations.Api;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.util.HtmlUtils;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/public/golog")
@Api(hidden = true)
@ApiIgnore
public class GologController {

    private static final Logger LOGGER = LoggerFactory.getLogger(GologController.class);

    /**
     * Returns the static GologRegistrar.HOSTPORT value inside an ok result; this endpoint does not
     * call assertSignedIn.
     */
    @GetMapping("ip")
    public ObjectResult<String> ip() {
        return ObjectResult.ok("IP address(if use @EnableGolog with default ClickHouseClient):"+ GologRegistrar.HOSTPORT);
    }

    /**
     * status defaults to true, and Boolean.TRUE.equals maps null to false. Passing status=false
     * returns "changed from true to false".
     */
    @GetMapping("enable")
    public ObjectResult<String> enable(@RequestParam(value = "status", defaultValue = "true") Boolean status) {
        assertSignedIn();
        boolean oldStatus = RuntimeConfig.ENABLE;
        RuntimeConfig.ENABLE = Boolean.TRUE.equals(status);
        return ObjectResult.ok("changed from " + oldStatus + " to " + RuntimeConfig.ENABLE);
    }

    /**
     * QueryDTO is bound from the request parameters, such as uuid, pageNo and pageSize.
     */
    @GetMapping("action")
    public void action(QueryDTO query, HttpServletRequest req, HttpServletResponse res) {
        listPage(query, ActionLog.class, res);
    }

    @GetMapping("detail")
    public void detail(QueryDTO query, HttpServletRequest req, HttpServletResponse res) {
        listPage(query, DetailLog.class, res);
    }

    @GetMapping("operation")
    public void operation(QueryDTO query, HttpServletRequest req, HttpServletResponse res) {
        listPage(query, OperationLog.class, res);
    }

    @GetMapping("invoke")
    public void invoke(QueryDTO query, HttpServletRequest req, HttpServletResponse res) {
        listPage(query, InvokeLog.class, res);
    }

    @GetMapping("model")
    public void model(QueryDTO query, HttpServletRequest req, HttpServletResponse res) {
        listPage(query, ModelLog.class, res);
    }

    @GetMapping("stack")
    public void stack(QueryDTO query, HttpServletRequest req, HttpServletResponse res) {
        listPage(query, StackLog.class, res);
    }


    /**
     * 日志开关与日志页只对已登录用户开放
     */
    private static void assertSignedIn() {
        ISessionProvider session = OdyHelper.getSessionProvider();
        if (session == null || session.getUserId() == null) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "sign in required");
        }
    }

    private static void listPage(QueryDTO query, Class<? extends BasePO> type, HttpServletResponse res) {
        assertSignedIn();
        IBackend backend = IBackend.Helper.current();
        LOGGER.info("current backend:"+backend);
        // With no backend, a short HTML notice is written and the response status is left
        // unchanged.
        if (backend == null) {
            res.setContentType("text/html; charset=UTF-8");
            WebUtils.write("<h3>golog backend(highly possible a MongoDB) not present</h3>", res);
            return;
        }

        // pageSize 1000 is allowed, while 1001 gets only the limit notice and no query is run.
        if (query.getPageSize() > 1000) {
            res.setContentType("text/html; charset=UTF-8");
            WebUtils.write("<h3>pageSize limit 1000</h3>", res);
            return;
        }

        try {
            LOGGER.info("backend.queryList()  type:"+type);
            List<? extends BasePO> list = backend.queryList(query, type);
            StringBuilder buf = new StringBuilder();
            buf.append("<ul>");

            // Each record becomes one li element. Only BaseLogPO records get the UUID header and
            // cross-links; other BasePO types show just their JSON.
            for (BasePO log : list) {
                buf.append("<li>");
                if (log instanceof BaseLogPO) {
                    @SuppressWarnings("rawtypes")
                    String uuid = HtmlUtils.htmlEscape(String.valueOf(((BaseLogPO) log).getUuid()));
                    buf.append(String.format("<span style='padding: 0 10px;'>UUID: %s</span>", uuid));
                    for (String t : new String[]{"action", "detail", "operation",
                            "invoke", "model", "stack"}) {
                        // The relative hrefs resolve beside the current endpoint. From
                        // /public/golog/action, a link "detail?uuid=X&pageSize=100" opens
                        // /public/golog/detail for the same uuid.
                        buf.append(String.format("<span style='padding: 0 10px;'><a href='%s?uuid=%s&pageSize=100'>%s</a></span>", t, uuid, t));
                    }
                }
                buf.append("<pre>\n");
                // The record is pretty-printed as JSON and then escaped, so angle brackets in log
                // data appear as text inside pre.
                buf.append(HtmlUtils.htmlEscape(JSON.toJSONString(log, true)));
                buf.append("\n</pre>");

                buf.append("</li>");
            }
            // An empty result still produces the ul wrapper around a "no result" heading.
            if (list.isEmpty()) {
                buf.append("<h3>no result</h3>");
            }
            buf.append("</ul>");

            res.setContentType("text/html; charset=UTF-8");
            WebUtils.write(buf.toString(), res);
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            StringBuilder buf = new StringBuilder();
            buf.append("<h3>查询异常，通常是日志中对象无法反序列化。</h3><br/>");
            buf.append("<a href='?pageSize=1'>尝试查询最近1条</a><br/>");
            buf.append("<a href='?pageNo=2&pageSize=1'>尝试查询倒数第2条</a><br/>");
            buf.append("<a href='?pageSize=3'>尝试查询最近3条</a><br/>");
            buf.append("<pre>");
            buf.append(HtmlUtils.htmlEscape(errors.toString()));
            buf.append("</pre>");

            res.setContentType("text/html; charset=UTF-8");
            WebUtils.write(buf.toString(), res);
        }
    }
}
