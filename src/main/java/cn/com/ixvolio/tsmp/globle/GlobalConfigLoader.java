package cn.com.ixvolio.tsmp.globle;

import cn.com.ixvolio.tsmp.context.SpringContextHolder;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.service.SystemSettingService;
import cn.com.ixvolio.tsmp.vo.Carousel;
import cn.com.ixvolio.tsmp.vo.CarouselVO;
import cn.com.ixvolio.tsmp.vo.KeyValueVO;
import cn.com.ixvolio.tsmp.vo.Link;
import cn.com.ixvolio.tsmp.vo.NameAndCopyrightVO;
import cn.com.ixvolio.tsmp.vo.OpenVO;
import cn.com.ixvolio.tsmp.vo.ServiceVO;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfigLoader {

    private SystemSettingService settingService;
    private List<Carousel> carousel = null;
    private ServiceVO service;
    private OpenVO open;
    private NameAndCopyrightVO copyright;
    private KeyValueVO uiTemplate;
    private List<Link> aboutLinks;
    private List<Link> siteLinks;

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile GlobalConfigLoader instance;

    private GlobalConfigLoader() {
        settingService = (SystemSettingService) SpringContextHolder
                .getBean("systemSettingService");
        this.reload();
    }

    public static GlobalConfigLoader getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (GlobalConfigLoader.class) {
                if (instance == null)
                    instance = new GlobalConfigLoader();
            }
        }
        return instance;
    }

    public void reload() {
        CarouselVO cv = settingService.queryCarousels();
        // A null carousel result becomes an empty list rather than null.
        carousel = (cv == null ? new ArrayList<Carousel>() : cv.getCarousel());
        service = (ServiceVO) settingService.querySimpleConfig("service");
        copyright = (NameAndCopyrightVO) settingService.querySimpleConfig("copyright");
        uiTemplate = (KeyValueVO) settingService.querySimpleConfig("ui_template");
        open = (OpenVO) settingService.querySimpleConfig("open");
        // If queryLinks throws, the error is only printed and the link lists keep their earlier
        // values, which are null on the first load. If the site query succeeds and the about query
        // fails, only siteLinks is updated.
        try {
            siteLinks = settingService.queryLinks("site");
            aboutLinks = settingService.queryLinks("about");
        } catch (InvalidOperationException e) {
            e.printStackTrace();
        }
    }

    public void updateCarousel(List<Carousel> carousel) {
        this.carousel = carousel;
    }

    public void reloadService() {
        service = (ServiceVO) settingService.querySimpleConfig("service");
    }

    public void reloadOpen() {
        open = (OpenVO) settingService.querySimpleConfig("open");
    }

    public void reloadCopyright() {
        copyright = (NameAndCopyrightVO) settingService.querySimpleConfig("copyright");
    }

    public void reloadUITemplate() {
        uiTemplate = (KeyValueVO) settingService.querySimpleConfig("ui_template");
    }

    public void updateAboutLinks(List<Link> aboutLinks) {
        this.aboutLinks = aboutLinks;
    }

    public void updateSiteLinks(List<Link> siteLinks) {
        this.siteLinks = siteLinks;
    }

    public List<Carousel> getCarousel() {
        return carousel;
    }

    public ServiceVO getService() {
        return service;
    }

    public OpenVO getOpen() {
        return open;
    }

    public NameAndCopyrightVO getCopyright() {
        return copyright;
    }

    public List<Link> getAboutLinks() {
        return aboutLinks;
    }

    public List<Link> getSiteLinks() {
        return siteLinks;
    }

    public String getPlatformName() {
        return copyright == null ? null : copyright.getPlatformName();
    }

    public KeyValueVO getUiTemplate() {
        return uiTemplate;
    }

}
